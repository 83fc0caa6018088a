package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

/**
 * Callback notified as a task item's device comes back online, or when the wait for it times out.
 */
public interface TaskListener {
	public void onItemBackOnline(TaskItem item);

	public void onItemTimedOut(TaskItem item);
}
