package unnamed;

import com.alvavia.lib.tree.Node;

final class NewRuleAction implements ActionListener2 {
	private MainController owner;
	private Node node;

	NewRuleAction(MainController controller, Node node) {
		owner = controller;
		this.node = node;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.newRule(node);
	}
}
