package unnamed;

import java.util.List;

final class ExpandCollapseAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ExpandCollapseAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.revealNodes(items);
	}
}
