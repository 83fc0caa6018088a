package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.HashSet;

/**
 * Opens the first selected node for editing, after a permission check.
 */
final class SelectedNodeAction implements ActionListener2 {
	private BaseNodeListPage page;

	SelectedNodeAction(BaseNodeListPage page) {
		this.page = page;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		HashSet selectedItems = this.page.tree.getSelectedItems();
		if(selectedItems.size() > 0) {
			Node selectedNode = (Node)selectedItems.iterator().next();
			if(!selectedNode.hasPermission(2, this.page.session)) {
				Dialog.showErrorMessage("Insufficient privileges to perform this operation", this.page);
			} else {
				this.page.openEditDialog(selectedNode, this.page.getRootNode(), false);
			}
		}
	}
}
