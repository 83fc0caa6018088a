/*
 * Flushes the discovery task's collected progress about every 100 ms until the task finishes or a
 * cancel is requested.
 */
package unnamed;

import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.TaskBase;

public final class DiscoverProgressThread implements Runnable
{
	private DiscoverTask task;
	
	public DiscoverProgressThread( DiscoverTask task )
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		Thread.currentThread().setName("Discovery-progress distributor thread for task "+this.task.id);
		// The sleep comes before the flush, so one more flush still runs after the task finishes
		// during a wait.
		while (this.task.status != TaskBase.STATUS_FINISHED && !this.task.cancelRequested)
		{
			this.task.sleep(100);
			DiscoverTask.invokeFlushProgress(this.task);
		}
	}

}
