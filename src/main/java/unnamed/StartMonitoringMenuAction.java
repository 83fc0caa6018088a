package unnamed;

import java.util.List;

final class StartMonitoringMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	StartMonitoringMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.manageDevices(items, false);
	}
}
