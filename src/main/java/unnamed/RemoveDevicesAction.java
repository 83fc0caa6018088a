package unnamed;

import java.util.List;

final class RemoveDevicesAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RemoveDevicesAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.removeDevices(items);
	}
}
