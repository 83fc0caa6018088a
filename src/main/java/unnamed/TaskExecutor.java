package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * {@link TaskExecutor} is a helper class to process tasks and report entry
 * status.
 * </p>
 */
public class TaskExecutor<T extends TaskEntry> {

	/**
	 * Entries stay in the list after they run, and each pass skips the done ones, so runUntilDone
	 * can walk the same list many times.
	 */
	List<T> entries = new ArrayList<T>();
	/**
	 * A new batcher is made on each processEntries call, so runAll only sees the ops queued in
	 * that pass.
	 */
	OpBatcher batcher;

	// optional message that will be reported to task status
	public TaskMessage message2;

	protected TaskBase task;
	protected AbstractServerModel controller;

	public TaskExecutor(AbstractServerModel controller, TaskBase task) {
		this.task = task;
		this.controller = controller;
	}

	public final void addEntry(TaskItem item, Runnable action, int priority, TaskMessage message) {
		T entry = createEntry();
		entry.item = item;
		entry.action = action;
		entry.priority = priority;
		entry.message = message;
		entries.add(entry);
	}

	@SuppressWarnings("unchecked")
	protected T createEntry() {
		// This unchecked cast only holds when T is TaskEntry; a subclass that uses a subtype must
		// override this method.
		return (T)new TaskEntry();
	}

	public final int entryCount() {
		return entries.size();
	}

	/**
	 * Creates the runnable that executes the given entry.
	 */
	protected Runnable createRunnable(T entry) {
		return new EntryRunnable(this, entry);
	}


	/**
	 * @return true if at least one task entry was executed
	 */
	protected boolean processEntries() {
		boolean processed = false;

		batcher = new OpBatcher(task);
		for (T entry : entries) {
			TaskItem item = entry.item;
			if (entry.isDone() || entry.requiresLogin() || item.isFailed())
				continue;

			batcher.addOp(entry.item.device, createRunnable(entry));
			processed = true;
		}

		if (message2 != null) {
			task.updateTaskStatus(TaskBase.STATUS_RUNNING, message2);
		}

		return processed;
	}

	/**
	 * Processes the entries and runs the batcher until no entry is left to execute.
	 */
	public final void runUntilDone() {
		// Stops once a pass queues nothing, that is, when every entry is done, needs login or has
		// a failed item.
		while (processEntries())
			batcher.runAll();
	}

	/// <summary>
	/// set item status and message and send update to the client
	/// </summary>

	protected final void reportStatus(TaskItem item, int status, TextSource msg) {
		item.itemStatus = status;
		item.itemMessage = msg;
		NodeUpdate2 nu = new NodeUpdate2(item.devId, task.id, item);
		nu.clearOperation = true;
		controller.dispatchEvent(nu);
	}
}
