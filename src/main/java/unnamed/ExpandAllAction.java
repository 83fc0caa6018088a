package unnamed;

import java.util.List;

/**
 * Shows the stored nodes in the live view when the action fires.
 */
final class ExpandAllAction implements ActionListener2 {

    private List nodes;
    private MainController controller;

    ExpandAllAction(MainController controller, List nodes) {
        this.controller = controller;
        this.nodes = nodes;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.notifyLiveView(nodes);
    }
}
