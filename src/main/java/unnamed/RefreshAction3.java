/*
 * Action listener that makes the TaskEditorPanel refresh its fields each time it fires.
 */
package unnamed;

final class RefreshAction3 implements ActionListener2 {
    private TaskEditorPanel panel;
    
    RefreshAction3(TaskEditorPanel source) {
        panel = source;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        panel.refreshFields();
    }
}
