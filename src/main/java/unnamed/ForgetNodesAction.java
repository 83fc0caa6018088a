/*
 * Action listener that passes the node list captured at construction to the controller's
 * forgetNodes and ignores the event's content.
 */
package unnamed;

import java.util.List;

final class ForgetNodesAction implements ActionListener2 {

    private List nodes;
    private MainController controller;

    ForgetNodesAction(MainController controller, List nodes) {
        this.controller = controller;
        this.nodes = nodes;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.forgetNodes(nodes);
    }
}
