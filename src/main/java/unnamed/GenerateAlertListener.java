/*
 * Enables the alert type chooser only while the Generate Alert box is checked, whenever that box
 * changes.
 */
package unnamed;

final class GenerateAlertListener implements ActionListener2 {
	private RuleEditor editor;
	
	GenerateAlertListener(RuleEditor editor1) {
		editor = editor1;
	}
	
	@Override
	public final void onAction(ActionEvent2 event) {
		editor.alertTypeField.setDisabled(!editor.generateAlertField.isChecked());
	}

}
