package unnamed;

import java.util.List;

final class RemoveFromGroupAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RemoveFromGroupAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.removeFromGroup(items);
	}
}
