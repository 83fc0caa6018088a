/*
 * Sets or clears the bit with value 2 in the current user's flags, chosen by the boolean fixed at
 * construction, then has the owner schedule an update and apply the user settings.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;

final class FlagToggleListener implements ActionListener2 {
	private boolean enabled;
	private MainController owner;
	
	FlagToggleListener(MainController controller, boolean booleanLiteral) {
		owner = controller;
		enabled = booleanLiteral;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		User currentUser = owner.client.getCurrentUser ();
		if (enabled) {
			currentUser.flags |= 2;
		} else {
			// Masking with ~2 clears only that bit and keeps the others; for example, flags 7
			// becomes 5.
			currentUser.flags &= ~2;
		}
		owner.scheduleUpdate();
		owner.applyUserSettings();
	}
}
