package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

/**
 * Callback notified as task items are added to or removed from a collection.
 */
public interface TaskListener {
	public void onTaskAdded(TaskItem item);

	public void onTaskRemoved(TaskItem item);
}
