/*
 * Lists server backups, sorted by the Backup default comparator, in a node list page. The actions
 * are shown only to users whose role can manage the server. initialize runs from the constructor
 * and sets the session, box, actions, toolbar, tree and layout, then refreshes the action state.
 * The status banner is not laid out here; BackupNowAction inserts it when a backup starts.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.Collections;
import java.util.List;

public class BackupsPanel extends BaseNodeListPage {

	/**
	 * Status banner shared with BackupNowAction, which places it in the layout.
	 */
	StatusBanner toolbar = new StatusBanner();
	Container2 backupsView;

	public BackupsPanel() {
		this.initialize();
	}

	/**
	 * initialize runs through this() before panel is assigned, so panel is still unset during
	 * setup.
	 */
	public BackupsPanel(ControlPanel2 controlPanel) {
		this();
		this.panel = controlPanel;
	}

	@Override
	protected void initialize() {
		// session must be set before addActions, which reads its current user.
		this.session = MainController.getCurrentClient();
		this.addBox(0, 0);
		this.addActions();
		// The result of createToolbar goes in panel2 and is placed in a new row under the tree.
		this.panel2 = this.createToolbar();
		this.backupsView = this.createTree(this.getNodes());
		GridBagProps gbc = this.addWithResult(this.backupsView);
		gbc.fill = 3;
		gbc.ipadX = 3;
		gbc = this.addWithResult(this.panel2);
		gbc.newRow = true;
		gbc.fill = 1;
		gbc.ipadX = 1;
		this.refreshActions();
	}

	@Override
	protected Widget getFilterNode() {
		return null;
	}

	@Override
	protected void addColumns() {
		this.tree.addColumn(new TableColumn("name", "Name", 300));
		this.tree.addColumn(new TableColumn("createdOn", "Created On", 110));
		this.tree.addColumn(new TableColumn("size", "Size", 100));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<Node> getNodes() {
		ClientSession session = MainController.getCurrentClient();
		// The collected list is sorted in place before being returned.
		List backups = session.getBackupGroup().collectNodesByClass(
				Backup.class);
		Collections.sort(backups, Backup.defaultComparator());
		return backups;
	}

	@Override
	protected void addActions() {
		User cu = this.session.getCurrentUser();
		Role r = cu.role;
		if (r.canManageServer) {
			this.addAction("Backup Now", new BackupNowAction(this), true,
					true, true);
			this.addAction("Restore", new RestoreDatabaseAction(this), true,
					true, false);
			this.addAction("Remove", new DeleteBackupsAction(this), true, true,
					false);
		}
	}

	@Override
	protected Node getRootNode() {
		return null;
	}
}
