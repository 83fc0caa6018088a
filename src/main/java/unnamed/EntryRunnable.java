/*
 * Runs an entry's action through its item, then marks the entry done (status 3).
 */
package unnamed;

final class EntryRunnable implements Runnable {

	private TaskEntry entry;

	EntryRunnable(TaskExecutor executor, TaskEntry entry) {
	    this.entry = entry;
	}

	@Override
	public final void run() {
		entry.item.runAndReport(entry.action, entry.priority, entry.message, 0);
		entry.status = 3;
	}
}
