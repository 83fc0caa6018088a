/*
 * Removes the one task row it was built for from the editor's task panel.
 */
package unnamed;

final class RemoveTaskListener implements ActionListener2 {
	private TaskRow row;
	private RuleEditor editor;
	
	RemoveTaskListener(RuleEditor editor1, TaskRow row1) {
		editor = editor1;
		row = row1;
	}
	
	@Override
	public final void onAction(ActionEvent2 event) {
		editor.removeTaskRow(row);
	}

}
