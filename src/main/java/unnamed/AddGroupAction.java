package unnamed;

import java.util.List;

final class AddGroupAction implements ActionListener2 {
	private MainController owner;
	private List items;

	AddGroupAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.addToGroup(items);
	}
}
