package unnamed;

import java.util.List;

/**
 * Expands the stored nodes when the action fires.
 */
final class ExpandNodesAction implements ActionListener2 {

    private List nodes;
    private MainController controller;

    ExpandNodesAction(MainController controller, List nodes) {
        this.controller = controller;
        this.nodes = nodes;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.expandNodes(nodes);
    }
}
