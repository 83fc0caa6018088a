/*
 * A list page of the users under the session's users group, with account, role and login columns.
 * Viewing is always offered, while edit, add and remove appear only when the current user's role
 * can manage users. That check is made once, while the actions are built.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class UserListDialog extends BaseNodeListPage {

	public UserListDialog() {
		initialize();
	}

	public UserListDialog(final ControlPanel2 controlPanel) {
		this.panel = controlPanel;
		initialize();
	}

	@Override
	protected final Widget getFilterNode() {
		return null;
	}

	@Override
	protected final void addColumns() {
		tree.addColumn(new TableColumn("nodeName", "User", 120));
		tree.addColumn(new TableColumn("firstName", "First Name", 120));
		tree.addColumn(new TableColumn("lastName", "Last Name", 120));
		tree.addColumn(new TableColumn("roleName", "Role", 100));
		tree.addColumn(new TableColumn("email", "E-Mail", 140));
		tree.addColumn(new TableColumn("loggedIn", "Logged-In", 80));
		tree.addColumn(new TableColumn("numSessions", "Open Sessions", 90));
		tree.addColumn(new TableColumn("loggedInOn", "Last Login Time", 120));
	}

	@Override
	protected final List<Node> getNodes() {
		return this.session.getUsersGroup().collectNodesByClassToNodeList(User.class);
	}

	@Override
	protected final void addActions() {
		this.addViewAction(true, true);
		final User currentUser = this.session.getCurrentUser();
		// A change of role takes effect only when the page is built again.
		if (currentUser.role.canManageUsers) {
			this.addEditAction(true, true);
			// New entries are created as User nodes.
			this.addAddAction(User.class, true, true);
			this.addRemoveAction(true, true);
		}
	}

	@Override
	protected final Node getRootNode() {
		return this.session.getUsersGroup();
	}

	@Override
	protected final Size getDialogSize() {
		return new Size(1050, 590);
	}

}
