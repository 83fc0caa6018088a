package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PropertiesApplyListener implements ActionListener2 {

    private PropertiesDialog dialog;
    private Map parentIds;
    private MainController controller;

    PropertiesApplyListener(MainController controller, PropertiesDialog dialog, Map parentIds) {
        this.controller = controller;
        this.dialog = dialog;
        this.parentIds = parentIds;
    }

    /**
     * parentIds maps each item's id to the parent it had before editing. An item without an entry
     * fails the unboxing.
     */
    @Override
    public final void onAction(ActionEvent2 event) {
        List items = dialog.changedItems;
        NodeUpdate diff = new NodeUpdate();
        for(Iterator it = items.iterator(); it.hasNext();) {
            HardwareItem node = (HardwareItem) it.next();
            int oldParentId = ((Integer) parentIds.get(node.id)).intValue();
            // Items whose parent changed are sent with their new parent link; the rest are sent
            // unchanged.
            if(node.parentId != oldParentId) {
                diff.addItemWithParent(node, node.parentId);
                continue;
            }
            diff.addItem(node);
        }

        diff.notifyNameChanges = true;
        controller.client.dispatchEvent(diff);
    }
}
