/*
 * Calls setDeviceOnline on the unmanage task's model for the stored device, passing the task's
 * startedByUser and true, so the call can run on another thread.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.UnmanageTask;

public final class UnmanageDeviceRunnable implements Runnable {
    private UnmanageTask task;
    private Device device;

    public UnmanageDeviceRunnable(UnmanageTask task, Device device) {
        this.task = task;
        this.device = device;
    }

    public final void run() {
        task.model.setDeviceOnline(device, task.startedByUser, true);
    }
	
}
