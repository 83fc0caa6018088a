package unnamed;

import java.util.List;

final class ShowDeviceDetailsAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ShowDeviceDetailsAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.showNodeDetails(items);
	}
}
