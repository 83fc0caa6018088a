package unnamed;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.lib.tree.Node;

import java.util.List;

/**
 * List page of the user groups (roles) under the session's roles group.
 */
public class RolesPanel extends BaseNodeListPage {

	public RolesPanel(final ControlPanel2 controlPanel) {
		this.panel = controlPanel;
		initialize();
	}

	@Override
	protected final Widget getFilterNode() {
		return null;
	}

	@Override
	protected final void addColumns() {
		tree.addColumn(new TableColumn("nodeName", "User Group", 150));
		tree.addColumn(new TableColumn("canManageUsers", "Manage Users", 100));
		tree.addColumn(new TableColumn("canManageServer", "Manage Server", 100));
		tree.addColumn(new TableColumn("permissions", "Permissions", 600));
	}

	@Override
	protected final List<Node> getNodes() {
		return this.session.getUserRolesGroup().collectNodesByClassToNodeList(Role.class);
	}

	@Override
	protected final void addActions() {
		this.addViewAction(true, true);
		// Only users who can manage users may change the groups.
		if (this.session.getCurrentUser().role.canManageUsers) {
			this.addEditAction(true, true);
			this.addAddAction(Role.class, true, true);
			this.addRemoveAction(true, true);
		}
	}

	@Override
	protected final Node getRootNode() {
		return this.session.getUserRolesGroup();
	}
}
