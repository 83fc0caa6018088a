/*
 * Lists the FieldSet nodes found anywhere under the current client's root in a two-column table of
 * name and details, with no filter widget. Edit, add and remove actions exist only when the
 * session user's role has canManageServer, so other users get a list with no actions;
 * getDialogSize reports 640 by 500.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class ChartSetsView extends BaseNodeListPage
{
    public ChartSetsView()
    {
        initialize();
    }

    /**
     * The control panel is stored before initialize runs; ControlPanel2 builds pages reflectively
     * through this one-argument constructor.
     */
    public ChartSetsView(ControlPanel2 controlPanel)
    {
        this.panel = controlPanel;
        initialize();
    }

    @Override
    protected final Widget getFilterNode()
    {
        return null;
    }

    @Override
    protected final List<Node> getNodes()
    {
        ClientSession data = MainController.getCurrentClient();
        return data.getRoot().collectNodesByClassToNodeList(FieldSet.class);
    }

    @Override
    protected final void addColumns()
    {
        tree.addColumn(new TableColumn("nodeName", "Chart Set Name", 250));
        tree.addColumn(new TableColumn("details", "Details", 800));
    }

    @Override
    protected final void addActions()
    {
        User user = session.getCurrentUser();
        Role role = user.role;

        if(role.canManageServer)
        {
            addEditAction(true, true);
            addAddAction(FieldSet.class, true, true);
            addRemoveAction(true, true);
        }
    }

    @Override
    protected final Node getRootNode()
    {
        return session.getFieldSetsGroup();
    }

    @Override
    protected final Size getDialogSize()
    {
        return new Size(640, 500);
    }
}
