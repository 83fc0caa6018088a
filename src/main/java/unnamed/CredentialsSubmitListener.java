/*
 * Handles the credentials dialog's submit button. It schedules an update, then inspects each row
 * that is not marked ignored; rows whose device failed authentication or lacks a username or
 * password are gathered. If any are found, a confirmation lets the user skip them or go back,
 * otherwise ProceedListener runs at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class CredentialsSubmitListener implements ActionListener2 {
	private CredentialsDialog dialog;

	CredentialsSubmitListener(CredentialsDialog tk) {
		dialog = tk;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		CredentialsDialog dialog = this.dialog;

		MainController.getInstance().scheduleUpdate();
		
		SshSettingsDialog i1 = dialog.credentialsTable;
		ActionListener2 listener = new ProceedListener(dialog);
		
		List list = new ArrayList();
		// The check short-circuits: applySettings runs only when every row is selected and the
		// panel is unchanged, and if it then returns false nothing further happens.
		if (i1.views.size() != i1.deviceList.getSelectedItems().size() || i1.changed || i1.applySettings()) {
			for (DevicePropertyView at1 : i1.views) {
				if (!at1.ignoreDevice) {
					final DeviceRecord av1;
					av1 = at1.record;
					// Records are decrypted before their username and password are tested for
					// null.
					av1.decrypt();
					// collect the devices that still lack usable credentials
					if (!(!av1.authFailed && av1.username != null && av1.password != null)) {
						list.add(at1);
					}
				}
			}
			if (list.size() != 0) {
				// Three incomplete rows give "... not entered for 3 devices"; one names its
				// device. ApplyFlagsHandler receives those rows and the proceed listener.
				Dialog.showConfirmation(
							  "SSH credentials are not entered for " + (list.size() != 1 ? "" + list.size() + " devices" : " device " + ((DevicePropertyView)list.get(0)).record.device.getNodeName()),
							  "Skip credentials entry and proceed",
							  "Enter credentials",
							  i1,
							  new ApplyFlagsHandler(i1, list, listener));
				return;
			}
			listener.onAction(null);
		}
	}
}
