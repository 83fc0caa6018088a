package unnamed;

import java.util.List;

final class IgnoreAction implements ActionListener2 {
	private MainController owner;
	private List items;

	IgnoreAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.ignoreDevices(items);
	}
}
