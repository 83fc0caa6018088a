/*
 * Handles the firmware list's Add action. A throwaway Firmware with default values is used only to
 * test whether the session user has permission 1 on firmware. The controller then adds firmware
 * under the page's root node, and otherwise an error is shown.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;

final class FirmwareAddAction implements ActionListener2 {
	private FirmwareListPage page;
	
	FirmwareAddAction(FirmwareListPage page) {
		this.page = page;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		try {
			Firmware firmware = new Firmware();
			firmware.initDefaults();
			if(firmware.hasPermission(1, this.page.session)) {
				MainController.getInstance().addFirmware(this.page.getRootNode());
			} else {
				Dialog.showErrorMessage("Insufficient privileges to perform this operation", this.page);
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
