/*
 * Action listener for a check box that expands the TaskEditorPanel when checked and collapses it
 * when unchecked.
 */
package unnamed;

final class FlagToggleHandler implements ActionListener2 {
    private TaskEditorPanel panel;
    
    FlagToggleHandler(TaskEditorPanel source) {
        panel = source;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        // The event source must be a CheckBox, or the cast throws.
        CheckBox checker = (CheckBox) event.source;
        if (checker.isChecked()) {
            panel.setExpanded(true);
        } else {
            panel.setExpanded(false);
        }
    }
}
