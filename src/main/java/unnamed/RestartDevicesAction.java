/*
 * Action listener that asks the controller to restart the stored devices, passing false as the
 * flag. The event's content is not read.
 */
package unnamed;

import java.util.List;

final class RestartDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    RestartDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.restartDevices(devices, false);
    }
}
