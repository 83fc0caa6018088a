package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for confirmation before removing the given nodes, or the nodes selected on a list page.
 */
final class RemoveNodesAction implements ActionListener2 {
	private List items;
	private BaseNodeListPage page;

	RemoveNodesAction(MainController controller, List list) {
		items = list;
	}

	RemoveNodesAction(BaseNodeListPage page) {
		this.page = page;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		List nodes = page == null ? items : new ArrayList(page.tree.getSelectedItems());
		if (!nodes.isEmpty()) {
			MainController.getInstance().confirmRemoveNodes(nodes);
		}
	}
}
