/*
 * Moves queued ping entries from the task into a PingResultBatch and notifies the model, skipping
 * batches that are empty.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask;

import java.util.ArrayList;

public final class PingFlushRunnable implements Runnable
{
	private PingTask task;

	public PingFlushRunnable( PingTask task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		PingResultBatch batch = new PingResultBatch(this.task);
		// The copy and the clear happen under the list's lock, the same lock PingProcessWatcher
		// uses to add entries.
		synchronized (PingTask.getNewEntries(this.task))
		{
			batch.entries = new ArrayList(PingTask.getNewEntries(this.task));
			PingTask.getNewEntries(this.task).clear();
		}

		if (batch.entries.size() != 0)
		{
			this.task.model.notifyTaskUpdated(batch);
		}
	}
}
