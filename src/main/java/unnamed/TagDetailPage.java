/*
 * Shows a single tag through a TagDetailMenu built over that tag node. The list page is kept so
 * Back can reopen it. The node must be a Tag, because the constructor casts it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.lib.tree.Node;

public class TagDetailPage extends PanelPage {
    TagListPage parentPage;
    protected Tag tag;

    public TagDetailPage() {
    }

    public TagDetailPage(ControlPanel2 panel, Node node, TagListPage parentPage) {
        this.panel = panel;
        this.parentPage = parentPage;
        this.tag = (Tag) node;
        MainController.getCurrentClient();
        addBox(0, 0);
        TagDetailMenu menu = new TagDetailMenu(this);
        // The menu is built over only this node, given as a one-element list from getAsList.
        menu.setNodes(node.getAsList());
        menu.rebuild();
        menu.setDialog(false);
        GridBagProps constraints = addWithResult(menu);
        constraints.fill = 3;
        constraints.ipadX = 3;
    }
}
