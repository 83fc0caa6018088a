/*
 * Lists every Tag under the current client's tags group, with name, creation time, creator and
 * device count columns. View is always offered, and Remove only when the current user's role can
 * manage the server. Opening a tag shows its detail page, either pushed into this page's panel in
 * mode 1 or through showPanel when no panel is set.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class TagListPage extends BaseNodeListPage {
    public TagListPage() {
        initialize();
    }

    public TagListPage(ControlPanel2 panel) {
        this.panel = panel;
        initialize();
    }

    @Override
    protected final Widget getFilterNode() {
        return null;
    }

    @Override
    protected final List<Node> getNodes() {
        return MainController.getCurrentClient().getTagsGroup().collectNodesByClassToNodeList(Tag.class);
    }

    @Override
    protected final void addColumns() {
        this.tree.addColumn(new TableColumn("nodeName", "Tag", 220));
        this.tree.addColumn(new TableColumn("time", "Created On", 105));
        this.tree.addColumn(new TableColumn("createdUser", "Created By", 110));
        this.tree.addColumn(new TableColumn("numDevices", "Number of Devices", 120));
    }

    @Override
    protected final void addActions() {
        addViewAction(true, true);
        User user = this.session.getCurrentUser();
        // Without the canManageServer permission, the page stays view-only.
        if (user.role.canManageServer) {
            addRemoveAction(true, true);
        }
    }

    @Override
    protected final Node getRootNode() {
        return this.session.getTagsGroup();
    }

    @Override
    protected final void openEditDialog(Node node, Node editNode, boolean isEdited) {
        if (this.panel != null) {
            // The detail page keeps this list page as its parent, so its Back button returns here.
            TagDetailPage page = new TagDetailPage(this.panel, node, this);
            page.panel.openPageObject(page, 1);
            return;
        }
        showPanel(new TagDetailPage(null, node, this), 1);
    }

    @Override
    protected final int getLayoutType() {
        return 1;
    }
}
