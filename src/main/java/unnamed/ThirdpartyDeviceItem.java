/*
 * Tree-list item for a third-party device node. Label, key and node all come from the wrapped
 * device, and the icon depends on the device's type code and on whether the inherited selection
 * contains the device.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;

public final class ThirdpartyDeviceItem extends LabelledNode {
    private ThirdpartyDevice device;

    public ThirdpartyDeviceItem(ThirdpartyDevice device) {
        this.device = device;
    }

    @Override
    public final String getLabelText() {
        return device.getNodeName();
    }

    @Override
    public final boolean isEnabled() {
        // True exactly when the device is selected, the same test that picks the selected icon
        // variants below.
        return selection.contains(device);
    }

    @Override
    public final int[] getLabelWidths() {
        return device.getTagStyles();
    }

    /**
     * The device itself is the key, so two items wrapping the same device share a key.
     */
    @Override
    public final Object getKey() {
        return device;
    }

    @Override
    public final PlaceableNode getNode() {
        return device;
    }

    @Override
    public final String getIconPath() {
        // Type 0 gets the router icon and type 1 the switch icon; any other code falls to the
        // default, which uses a "large" file rather than a "medium" one.
        switch (device.getType()) {
                case 0 : // router
                    return selection.contains(device)
                            ? "artwork/ubntnew_tp_router_medium2_selected.png"
                            : "artwork/ubntnew_tp_router_medium2.png";
                case 1 : // switch
                    return selection.contains(device)
                            ? "artwork/ubntnew_tp_switch_medium2_selected.png"
                            : "artwork/ubntnew_tp_switch_medium2.png";
                default :
                    return selection.contains(device)
                            ? "artwork/ubntnew_tp_other_large2_selected.png"
                            : "artwork/ubntnew_tp_other_large2.png";
        }
    }

    /**
     * Draws nothing; selection shows only through the swapped icon.
     */
    @Override
    public final void drawSelection(Canvas canvas) {
    }

    @Override
    public final int getIconWidth() {
        return 30;
    }
}
