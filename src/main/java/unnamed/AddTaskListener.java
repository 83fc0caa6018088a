/*
 * Opens a new task row in the rule editor when its action fires.
 */
package unnamed;

final class AddTaskListener implements ActionListener2 {
	private RuleEditor editor;
	
	AddTaskListener(RuleEditor editor1) {
		editor = editor1;
	}
	
	@Override
	public final void onAction(ActionEvent2 event) {
		editor.onAddTask();
	}

}
