/*
 * Turns tree list events into page actions. An attach refreshes the toolbar states, a press on an
 * item opens the context menu, and a selection opens the node in an edit dialog unless the page
 * uses layout type 3.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

final class NodeListActionListener extends NoOpListener {
	private BaseNodeListPage page;

	NodeListActionListener(BaseNodeListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onAttach(TreeList source, Object toAttach) {
		this.page.refreshActions();
	}

	@Override
	public final void onPress(Object source, Point point) {
		// A press with no source item opens no menu.
		if(source != null) {
			this.page.showMenu(point, 0);
		}
	}

	@Override
	public final void onSelect(Object node) {
		if(this.page.getLayoutType() != 3) {
			Node targetNode = (Node)node;
			// Opens read-only when the page uses layout type 1 or the session lacks permission 2
			// on the node. Otherwise the node opens for editing.
			this.page.openEditDialog((Node)node, this.page.getRootNode(), this.page.getLayoutType() == 1 || !targetNode.hasPermission(2, this.page.session));
		}
	}
}
