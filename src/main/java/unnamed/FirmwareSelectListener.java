/*
 * Reacts to a change in one platform group's firmware combo box; the prefix given at construction
 * picks the group in the owner's itemsByPrefix map. The "upload" entry is a command rather than a
 * choice: it clears the selection and starts a firmware upload for the context root, leaving the
 * task items untouched.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;

import java.util.List;

final class FirmwareSelectListener implements ActionListener2 {
	private String prefix;
	private FirmwareUpdateEditor owner;
	FirmwareSelectListener(FirmwareUpdateEditor owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}

	@Override
	public final void onAction(ActionEvent2 e) {
		ComboBox source = ((ComboBox)e.source);
		if (source.hasSelection() && source.getSelectedItem().value instanceof TextBlock) {
			TextBlock text = (TextBlock)source.getSelectedItem().value;
			source.setSelectedItem((ComboItem)null);
			if (text.getText().equals("upload")) {
				MainController.getInstance().uploadFirmware(owner.context.getRoot());
			}
			return;
		}
		
		// Choosing a firmware copies its id into every device item of this group.
		if (source.getSelectedItem() != null && source.getSelectedItem().value instanceof Firmware) {
        	int firmwareId = ((Firmware)source.getSelectedItem().value).id; 
        	List<UpdateFirmwareTask.FwTaskItem> affectedDevices = owner.itemsByPrefix.get(prefix);
	        for (UpdateFirmwareTask.FwTaskItem item : affectedDevices) {
	        	item.firmwareId = firmwareId;
	        }
        }
	}
	
}
