package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class ShowGroupsAction implements NodeFilter {

    ShowGroupsAction(MainController controller) {
    }

    /**
     * Matches offline devices. Every node must be a Device, or the cast fails.
     */
    @Override
    public final boolean matches(Node node) {
        Device device = (Device) node;
        return device.isOffline();
    }
}
