package unnamed;

import java.util.List;

final class MoveToGroupAction implements ActionListener2 {
	private MainController owner;
	private List items;

	MoveToGroupAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.moveToGroup(items);
	}
}
