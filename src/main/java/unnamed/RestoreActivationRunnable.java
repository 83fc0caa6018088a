/*
 * Flushes one restore item's device through the task model and then sets the item's message to
 * waiting for activation.
 */
package unnamed;

import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

public final class RestoreActivationRunnable implements Runnable {
	private TaskItem item;
	private RestoreTask task;

	public RestoreActivationRunnable(RestoreTask task, TaskItem item) {
		this.task = task;
		this.item = item;
	}

	@Override
	public void run() {
		task.model.flushDevice(item.device);
		// The message is set only after flushDevice returns, so it never shows before the flush
		// call has completed.
		item.itemMessage = new TaskMessage("waiting_for_activation_to_finish_message");
	}
}
