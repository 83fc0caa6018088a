/*
 * Stores the password from the changed ChangePasswordDialog into the panel's pendingName, where
 * validation and saving read it.
 */
package unnamed;

final class NameInputListener implements ActionListener2 {

	private UserEditPanel panel;

	NameInputListener(UserEditPanel userPanel) {
		this.panel = userPanel;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		ChangePasswordDialog dialog = (ChangePasswordDialog) event.source;
		panel.pendingName = dialog.getPassword();
	}
}
