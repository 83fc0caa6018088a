/*
 * Opens a ChangePasswordDialog seeded with the current username text; a NameInputListener copies
 * the dialog's password into the panel when it changes.
 */
package unnamed;

final class PasswordChangeListener implements ActionListener2 {

	private UserEditPanel panel;

	PasswordChangeListener(UserEditPanel userPanel) {
		this.panel = userPanel;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(panel.nameField.getText());
		changePasswordDialog.addChangeListener(new NameInputListener(panel));
		changePasswordDialog.show(panel);
	}
}
