package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class ShowRestoredAction implements NodeFilter {

    ShowRestoredAction(MainController controller) {
    }

    /**
     * Matches devices whose status is neither online nor offline.
     */
    @Override
    public final boolean matches(Node node) {
        Device device = (Device) node;
        return !device.isOnlineOrOfflineStatus();
    }
}
