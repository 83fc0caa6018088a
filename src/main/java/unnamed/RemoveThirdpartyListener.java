package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Iterator;
import java.util.List;

final class RemoveThirdpartyListener implements ActionListener2 {

    private List items;
    private MainController controller;

    RemoveThirdpartyListener(MainController controller, List items) {
        this.controller = controller;
        this.items = items;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        NodeUpdate diff = new NodeUpdate();
        MainController.moveChildrenToParent(controller, items, diff);
        Node node;
        // Each item is marked as removed after its changes are collected.
        for(Iterator it = items.iterator(); it.hasNext(); diff.markRemoved(node))
            node = (HardwareItem) it.next();

        controller.client.dispatchEvent(diff);
    }
}
