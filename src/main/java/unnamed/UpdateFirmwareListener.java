package unnamed;

import com.alvavia.ac.model.tasks.UpdateFirmwareTask;

import java.util.List;

final class UpdateFirmwareListener implements ActionListener2 {

    private List devices;
    private MainController controller;

    UpdateFirmwareListener(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    /**
     * Starts an UpdateFirmwareTask for the stored devices, passing true to initTaskForNodes.
     */
    @Override
    public final void onAction(ActionEvent2 event) {
        UpdateFirmwareTask task = new UpdateFirmwareTask();
        controller.addTask(task.initTaskForNodes(devices, controller.client, true), false);
    }
}
