/*
 * Action listener that stores the split pane's current position into the TaskEditorPanel's
 * scrollPosition.
 */
package unnamed;

final class BoundValueSetter implements ActionListener2 {
    private SplitPane source;
    private TaskEditorPanel target;
    
    BoundValueSetter(TaskEditorPanel targetPanel, SplitPane sourcePane) {
        target = targetPanel;
        source = sourcePane;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        target.scrollPosition = source.getPosition();
    }
}
