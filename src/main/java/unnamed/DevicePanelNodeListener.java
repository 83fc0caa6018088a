/*
 * Rebuilds the statistics canvas when the updated node is the panel's single device.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class DevicePanelNodeListener extends ModelListenerAdapter {
    private DevicePanel controller;

    DevicePanelNodeListener(DevicePanel panel) {
        this.controller = panel;
    }

    @Override
    public final void onNodeUpdated(Node node) {
        // The check is an identity comparison. With several devices, device is null and no refresh
        // happens; a null canvas means the stats view was never built.
        if(this.controller.device != null && this.controller.device == node && this.controller.canvas != null) {
            this.controller.canvas.disposeChildren();
            MainController.getInstance().populateDeviceDetails(this.controller.devices, this.controller.canvas, this.controller.prefs.getCurrentUser());
            this.controller.invalidate();
        }

    }
}
