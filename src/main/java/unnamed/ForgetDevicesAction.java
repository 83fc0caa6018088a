/*
 * Action listener that passes the device list captured at construction to the controller's
 * forgetDevices and ignores the event's content.
 */
package unnamed;

import java.util.List;

final class ForgetDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    ForgetDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.forgetDevices(devices);
    }
}
