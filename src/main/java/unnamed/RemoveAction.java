package unnamed;

import java.util.List;

final class RemoveAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RemoveAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.removeDevices(items);
	}
}
