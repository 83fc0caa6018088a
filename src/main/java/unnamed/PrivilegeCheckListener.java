/*
 * Guards starting the discover task. The task starts only if the current user's role can manage
 * the server, or if the chosen topology node is a device with control permission. Otherwise an
 * error dialog opens over the root panel.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

final class PrivilegeCheckListener implements ActionListener2 {
	private DiscoverPanel page;
	
	PrivilegeCheckListener(DiscoverPanel p) {
		page = p;
	}
	
	@Override
	public final void onAction(final ActionEvent2 ne) {
		Node node = page.context.getNode(page.topologyNodeId);
		User user = page.context.getCurrentUser();
		Role role = user.role;
		boolean allowed = role.canManageServer || (node.isDevice() && ((Device)node).hasControlPermission());
		if (allowed) {
			page.startTask();
		} else {
			Dialog.showErrorMessage("Insufficient privileges to perform this operation", MainController.getInstance().getRootPanel());
		}
	}
}
