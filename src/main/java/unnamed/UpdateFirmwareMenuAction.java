package unnamed;

import java.util.List;

final class UpdateFirmwareMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	UpdateFirmwareMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.updateFirmware(items);
	}
}
