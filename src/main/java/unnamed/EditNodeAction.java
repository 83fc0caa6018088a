package unnamed;

import com.alvavia.lib.tree.Node;

final class EditNodeAction implements ActionListener2 {
	private MainController owner;
	private Node node;

	EditNodeAction(MainController controller, Node node) {
		owner = controller;
		this.node = node;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		MainController.reloadNodePanel(owner, node);
	}
}
