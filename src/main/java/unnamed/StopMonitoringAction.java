package unnamed;

import java.util.List;

final class StopMonitoringAction implements ActionListener2 {
	private MainController owner;
	private List items;

	StopMonitoringAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.unmanageDevices(items, false);
	}
}
