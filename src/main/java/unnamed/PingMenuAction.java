package unnamed;

import java.util.List;

final class PingMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	PingMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.pingDevices(items, false);
	}
}
