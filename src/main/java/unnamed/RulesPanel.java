/*
 * Lists rule nodes from the session's rules group, with name and active columns. Every user gets
 * the view action; edit, add and remove are added only when the user's role can manage the server.
 * getDialogSize reports 850 by 600.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class RulesPanel extends BaseNodeListPage {

	public RulesPanel() {
		this.initialize();
	}

	/**
	 * Unlike the no-argument constructor, this one sets panel before initialize runs.
	 */
	public RulesPanel(ControlPanel2 controlPanel) {
		this.panel = controlPanel;
		this.initialize();
	}
	
	@Override
	protected Widget getFilterNode() {
		return null;
	}

	@Override
	protected List<Node> getNodes() {
		// Reads the current client directly instead of the session field.
		ClientSession session = MainController.getCurrentClient();
		return session.getRulesGroup()
			.collectNodesByClassToNodeList(Rule.class);
	}

	@Override
	protected void addColumns() {
		tree.addColumn(new TableColumn("nodeName", "Rule", 250));
		tree.addColumn(new TableColumn("active", "Is Active", 80));
	}

	@Override
	protected void addActions() {
		this.addViewAction(true, true);
		User cu = this.session.getCurrentUser();
		Role r = cu.role;
		if (r.canManageServer) {
			this.addEditAction(true, true);
			this.addAddAction(Rule.class, true, true);
			this.addRemoveAction(true, true);
		}
	}

	@Override
	protected Node getRootNode() {
		return this.session.getRulesGroup();
	}

	@Override
	protected Size getDialogSize() {
		return new Size(850, 600);
	}
}
