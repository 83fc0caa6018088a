/*
 * Rebuilds the interval chooser when the repeat type selection changes.
 */
package unnamed;

final class RepeatTypeListener implements ActionListener2 {
	private RuleEditor editor;
	
	RepeatTypeListener(RuleEditor editor1) {
		editor = editor1;
	}
	
	@Override
	public final void onAction(ActionEvent2 event) {
		editor.refreshRepeatInterval();
	}

}
