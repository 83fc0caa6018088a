/*
 * Action listener that starts management of the stored devices. It builds a ManageTask for them
 * with the controller's client and adds the resulting task to the controller, passing false for
 * both flags.
 */
package unnamed;

import com.alvavia.ac.model.tasks.ManageTask;

import java.util.List;

final class ManageDevicesAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    ManageDevicesAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        ManageTask task = new ManageTask();
        controller.addTask(task.initTaskForNodes(devices, controller.client, false), false);
    }
}
