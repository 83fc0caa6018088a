/*
 * Resets the SMTP port field whenever the authentication combo box changes: selections 0 and 1
 * give port 25, and any other value gives 465.
 */
package unnamed;

final class AuthTypeChangeListener implements ActionListener2 {
	private SmtpSettingsPage page;

	AuthTypeChangeListener(SmtpSettingsPage page) {
		this.page = page;
	}

	@Override
	public final void onAction(ActionEvent2 action) {
		switch(((ComboBox)action.source).getSelectedInteger().intValue()) {
			case 0:
			case 1:
				this.page.smtpPortField.setText("25");
				break;
			default:
				this.page.smtpPortField.setText("465");
		}
		// Runs after the port is rewritten, whatever port was chosen.
		this.page.cancelEdit();
	}
}
