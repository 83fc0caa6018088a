/*
 * Starts a restore item's configuration upload. runAndReport receives a RestoreBackupRunnable that
 * reads the item's backup and writes it to the device, together with a waiting-for-upload message.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.TaskMessage;

public final class RestoreUploadRunnable implements Runnable {
	/**
	 * These fields are package-private so that RestoreBackupRunnable can read the task, item and
	 * device through its owner.
	 */
	final RestoreTask task;
	final RestoreTask.RestoreItem item;
	final Device device;

	public RestoreUploadRunnable(RestoreTask task, RestoreTask.RestoreItem item, Device device) {
		this.task = task;
		this.item = item;
		this.device = device;
	}

	@Override
	public void run() {
		item.runAndReport(new RestoreBackupRunnable(this), 1, new TaskMessage("waiting_for_configuration_upload_message"), 0);
	}
}
