/*
 * Action listener that completes a node move. It may first rename the target group from a
 * new-group dialog, then builds a node index from the insert dialog's result and asks the
 * controller to move the node there.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.lib.tree.Node;

final class MoveNodeAction implements ActionListener2 {

    private Node parent;
    private Node node;
    private int index;
    private InsertNodeDialog dialog;
    private MainController controller;

    MoveNodeAction(MainController controller, Node parent, Node node, int index, InsertNodeDialog dialog) {
        this.controller = controller;
        this.parent = parent;
        this.node = node;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        // The rename happens only when the target parent is a DevicesGroup and the event came from
        // a NewGroupDialog. Any other source moves without renaming.
        if(parent instanceof DevicesGroup && event.source != null && (event.source instanceof NewGroupDialog)) {
            NewGroupDialog dialog = (NewGroupDialog) event.source;
            ((DevicesGroup) parent).setNodeName(dialog.nameField.getText());
        }
        // The node and position handed to onDetailMove come from createNodeIndex, which is given
        // the stored node, parent, index and the insert dialog's result, not from the stored
        // fields directly.
        NodeIndex index = controller.createNodeIndex(node, parent, this.index, dialog.getResult());
        controller.onDetailMove(parent, index.node, index.index);
    }
}
