package unnamed;

import java.util.List;

final class ReconnectNowAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ReconnectNowAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.reconnectDevices(items, false);
	}
}
