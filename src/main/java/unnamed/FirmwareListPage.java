/*
 * List page of Firmware nodes taken from the session's firmware group, sorted by version with the
 * newest first. It has no filter widget. Add and Remove actions are offered only to users whose
 * role can manage the server, so other users get an empty toolbar and a menu with only
 * Select/Unselect All. Layout type 3 means selecting a row never opens an edit dialog.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class FirmwareListPage extends BaseNodeListPage {
	public FirmwareListPage() {
		this.initialize();
	}
	
	public FirmwareListPage(ControlPanel2 parent) {
		// panel is set before initialize(), so it is already in place while the page builds
		// itself.
		this.panel = parent;
		this.initialize();
	}
	
	@Override
	protected final Widget getFilterNode() {
		return null;
	}

	@Override
	protected final SortInfo getSortColumn() {
		return new SortInfo("version", false);
	}
	
	@Override
	protected final void addColumns() {
		this.tree.addColumn(new TableColumn("version", "Version", 180));
		this.tree.addColumn(new TableColumn("fileName", "File", 250));
		this.tree.addColumn(new TableColumn("size", "Size", 100));
		this.tree.addColumn(new TableColumn("addedByUser", "Added by User", 90));
		this.tree.addColumn(new TableColumn("addedDate", "Added On", 90));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected final List<Node> getNodes() {
		return this.session.getFirmwareGroup().collectNodesByClassToNodeList(Firmware.class);
	}

	@Override
	protected final void addActions() {
		User currentUser = this.session.getCurrentUser();
		Role role = currentUser.role;
		if(role.canManageServer) {
			this.addAction("Add", new FirmwareAddAction(this), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true));
			this.addRemoveAction(Boolean.valueOf(true), Boolean.valueOf(true));
		}
	}

	@Override
	protected final Node getRootNode() {
		return this.session.getFirmwareGroup();
	}
	
	@Override
	protected final int getLayoutType() {
		return 3;
	}
}
