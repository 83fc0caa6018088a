package unnamed;

import java.util.List;

final class AddToGroupAction implements ActionListener2 {
	private MainController owner;
	private List items;

	AddToGroupAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.addToGroup(items);
	}
}
