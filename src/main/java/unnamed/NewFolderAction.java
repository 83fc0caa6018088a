package unnamed;

import com.alvavia.lib.tree.Node;

final class NewFolderAction implements ActionListener2 {
	private MainController owner;
	private Node node;

	NewFolderAction(MainController controller, Node node) {
		owner = controller;
		this.node = node;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.newFolder(node);
	}
}
