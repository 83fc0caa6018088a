/*
 * Stops every started ping process of a PingTask and then saves the task.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.PingTask.PgItem;

import java.util.List;

public final class PingStopRunnable implements Runnable
{
	private PingTask task;

	public PingStopRunnable( PingTask task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		for (PingTask.PgItem pingItem : (List<PingTask.PgItem>) PingTask.getItemList(this.task))
		{
			if (pingItem.proc != null)
			{
				try
				{
					// A failure is printed and logged, then skipped, so one process that fails to
					// stop does not block the rest or the save.
					pingItem.proc.stop();
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					this.task.dbg("got ex " + e);
				}
			}
		}

		this.task.model.saveTask(this.task);
	}
}
