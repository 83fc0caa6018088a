package unnamed;

import java.util.List;

final class RemoveNodesAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RemoveNodesAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.confirmRemoveNodes(items);
	}
}
