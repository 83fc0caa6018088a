/*
 * When confirmed, marks every device currently selected in the dialog's list as ignored by setting
 * ignoreDevice on its view.
 */
package unnamed;

import java.util.Iterator;

final class ClearChangedHandler implements ActionListener2 {
	
	private SshSettingsDialog dialog;

	ClearChangedHandler(SshSettingsDialog dialog) { this.dialog = dialog; }

	@Override
	public final void onAction(ActionEvent2 event) {
		// The selection is read when the action fires, not when the handler was built; an empty
		// selection changes nothing.
		for (final Iterator<DevicePropertyView> iterator = (Iterator) dialog.deviceList.getSelectedItems().iterator(); iterator.hasNext();) {
			iterator.next().ignoreDevice = true;
		}
	}
}
