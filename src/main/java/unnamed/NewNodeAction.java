package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * Opens the editor for a new node of the page's node class.
 */
final class NewNodeAction implements ActionListener2 {
	private BaseNodeListPage page;
	private Class<?> nodeClass;

	NewNodeAction(BaseNodeListPage page, Class<?> nodeClass) {
		this.page = page;
		this.nodeClass = nodeClass;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		Node node = MainController.newInstance(this.nodeClass);
		if(!node.hasPermission(1, this.page.session)) {
			Dialog.showErrorMessage("Insufficient privileges to perform this operation", this.page);
			return;
		}
		node.initDefaults();
		this.page.openEditDialog(node, this.page.getRootNode(), false);
	}
}
