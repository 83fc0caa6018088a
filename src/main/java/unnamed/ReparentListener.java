/*
 * A model listener registered by the add-device dialog. Its reparent callback only calls the
 * adapter's own handling.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class ReparentListener extends ModelListenerAdapter {

    ReparentListener(AddDeviceDialog dialog) {
    }

    @Override
    public final void onNodeReparented(Node node, int oldParentId) {
        super.onNodeReparented(node, oldParentId);
    }

}
