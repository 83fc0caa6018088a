package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the map location of the devices selected in the live view to the devices.
 */
final class SyncLocationAction implements ActionListener2 {
	private LiveView view;

	SyncLocationAction(LiveView view) {
		this.view = view;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		List<Device> devices = new ArrayList<>();
		for (Object node : view.getSelected()) {
			if (node instanceof Device) {
				devices.add((Device) node);
			}
		}
		MainController.getInstance().syncLocation(devices, false);
	}
}
