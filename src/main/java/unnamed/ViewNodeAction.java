/*
 * Opens the first selected node of a list page in a read-only dialog. Role and User nodes always
 * open. Any other node needs permission 4 in the session, or an error is shown. With nothing
 * selected it does nothing.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.HashSet;

final class ViewNodeAction implements ActionListener2 {
	private BaseNodeListPage page;

	ViewNodeAction(BaseNodeListPage page) {
		this.page = page;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		HashSet selectedItems = this.page.tree.getSelectedItems();
		if(selectedItems.size() > 0) {
			// The selection is a HashSet, so when several nodes are selected, which one opens is
			// not defined.
			Node selectedNode = (Node)selectedItems.iterator().next();
			if(!(selectedNode instanceof Role) && !(selectedNode instanceof User) && !selectedNode.hasPermission(4, this.page.session)) {
				Dialog.showErrorMessage("Insufficient privileges to perform this operation", this.page);
			} else {
				this.page.openEditDialog(selectedNode, this.page.getRootNode(), true);
			}
		}
	}
}
