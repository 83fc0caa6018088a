package unnamed;

import java.util.List;

final class StartMonitoringAction implements ActionListener2 {
	private MainController owner;
	private List items;

	StartMonitoringAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.manageDevices(items, true);
	}
}
