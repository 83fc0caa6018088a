/*
 * Action listener that asks the controller to place the stored node, passing false as the flag.
 * The node must be a PlaceableNode, because it is cast without a check.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.tree.Node;

final class PlaceNodeAction implements ActionListener2 {

    private Node node;
    private MainController controller;

    PlaceNodeAction(MainController controller, Node node) {
        this.controller = controller;
        this.node = node;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.placeNode((PlaceableNode) node, false);
    }
}
