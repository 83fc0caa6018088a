/*
 * Registered by saveChanges. It records the saved node's id, then notifies and closes the hosting
 * dialog, or otherwise switches the main view to that node.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeSavedListener implements NodeVisitor2 {
	private TaskEditorBase owner;

	NodeSavedListener(TaskEditorBase owner) {
		this.owner = owner;
	}

	@Override
	public final void visit(Node node) {
		owner.savedNodeId = node.id;
		if (owner.dialog) {
			owner.parent.fireChange(new ActionEvent2(owner.parent));
			((Dialog)owner.parent).close();
			return;
		}
		MainController.getInstance().setViewMode(owner.savedNodeId);
	}
}
