/*
 * Pushes the item's device to the reconnect task's model. The device is wrapped by getAsList, and
 * false and the "reconnect-task" label are passed through unchanged, so the push can run on
 * another thread.
 */
package unnamed;

import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.List;

public final class ReconnectRunnable implements Runnable {
    private ReconnectTask task;
    private TaskItem item;

    public ReconnectRunnable(ReconnectTask reconnnecttask, TaskItem taskitem) {
        task = reconnnecttask;
        item = taskitem;
    }

    public final void run() {
        task.model.pushDevices((List) item.device.getAsList(), false, "reconnect-task");
    }
	
}
