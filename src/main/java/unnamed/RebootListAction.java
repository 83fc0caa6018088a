package unnamed;

import java.util.List;

final class RebootListAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RebootListAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.rebootDevices(items, true);
	}
}
