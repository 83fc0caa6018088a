/*
 * Action listener that hands the stored node to the controller's quiet placement. The node must be
 * a PlaceableNode, because it is cast without a check.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.tree.Node;

final class PlaceNodeQuietAction implements ActionListener2 {

    private Node node;
    private MainController controller;

    PlaceNodeQuietAction(MainController controller, Node node) {
        this.controller = controller;
        this.node = node;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.placeNodeQuiet((PlaceableNode) node);
    }
}
