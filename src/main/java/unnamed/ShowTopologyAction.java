package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class ShowTopologyAction implements NodeFilter {

    ShowTopologyAction(MainController controller) {
    }

    /**
     * Matches online devices. Every node must be a Device, or the cast fails.
     */
    @Override
    public final boolean matches(Node node) {
        Device device = (Device) node;
        return device.isOnline();
    }
}
