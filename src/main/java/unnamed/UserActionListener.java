/*
 * Reads the password from the ChangePasswordDialog that fired the event and passes it, with the
 * user's id, to the session's setItemName; the owner argument is not kept.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;

final class UserActionListener implements ActionListener2 {
	private ClientSession handler;
	private User user;

	UserActionListener(MainController owner, ClientSession hanlder, User user) {
		this.handler = hanlder;
		this.user = user;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		// The event source must be a ChangePasswordDialog; otherwise the cast throws
		// ClassCastException.
		ChangePasswordDialog changePasswordDialog = (ChangePasswordDialog) actionEvent.source;
		String newPw = changePasswordDialog.getPassword();
		handler.setItemName(user.getId(), newPw);
	}
}
