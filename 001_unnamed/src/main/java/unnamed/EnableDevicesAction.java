package unnamed;

import java.util.List;

/**
 * Calls setDevicesEnabled(true); the stored device list is never passed.
 */
final class EnableDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    EnableDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.setDevicesEnabled(true);
    }
}
