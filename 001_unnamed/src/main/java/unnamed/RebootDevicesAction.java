package unnamed;

import java.util.List;

/**
 * Reboots the device list given at construction when the action fires.
 */
final class RebootDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    RebootDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.rebootDevices(devices);
    }
}
