/*
 * Action listener that passes the device list captured at construction to the controller's delete
 * routine and ignores the event's content.
 */
package unnamed;

import java.util.List;

final class DeleteDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    DeleteDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.deleteDevices(devices);
    }
}
