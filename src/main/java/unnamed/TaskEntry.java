package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * {@link TaskEntry} is a single work unit of a task, executed by a
 * {@link TaskExecutor}.
 */
class TaskEntry {

	public TaskItem item;
	public Runnable action;
	int priority;
	TaskMessage message;

	// 0 = pending, 1 = authentication failed, 2 = connection error, 3 = done
	int status = 0;

	/**
	 * Status 3 is set by the runnables after the action, and later passes skip such entries.
	 */
	public final boolean isDone() {
		return (status == 3);
	}

	/**
	 * Entries for which this returns true are skipped when processing.
	 */
	public final boolean requiresLogin() {
		return item.device.hasSimParams();
	}
}
