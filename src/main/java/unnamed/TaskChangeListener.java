/*
 * Rebuilds one task row's fields when that row's template chooser changes.
 */
package unnamed;

final class TaskChangeListener implements ActionListener2 {
	private TaskRow row;
	private RuleEditor editor;
	
	TaskChangeListener(RuleEditor editor1, TaskRow row1) {
		editor = editor1;
		row = row1;
	}
	
	@Override
	public final void onAction(ActionEvent2 event) {
		editor.onTaskChanged(row);
	}

}
