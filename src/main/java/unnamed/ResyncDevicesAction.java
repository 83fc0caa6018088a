/*
 * Action listener that passes the device list captured at construction to the controller's resync
 * routine. The event's content is not read.
 */
package unnamed;

import java.util.List;

final class ResyncDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    ResyncDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.resyncDevices(devices);
    }
}
