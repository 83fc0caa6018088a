/*
 * Action listener that selects the stored devices through the controller, passing false as the
 * flag. The event's content is not read.
 */
package unnamed;

import java.util.List;

final class SelectDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    SelectDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.selectNodes(devices, false);
    }
}
