/*
 * Drives one ping process for a single PingTask item. It starts the ping, then polls the output
 * every 50 ms, turning each line into a PingEntry that is stored on the item and queued in the
 * task's new-entries list. The loop ends when the process finishes or the task is finished or
 * cancelled. On exit the process is stopped if the task was cancelled and only has its streams
 * cleaned up otherwise, and either way the item is marked finished.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.PingTask.PgItem;
import com.alvavia.ac.model.tasks.TaskItem;

public final class PingProcessWatcher implements Runnable
{
	private PingTask.PgItem item;
	private PingTask task;

	public PingProcessWatcher( PingTask task, PingTask.PgItem item )
	{
		this.task = task;
		this.item = item;
	}

	@Override
	public final void run()
	{
		Thread.currentThread().setName("PING process watcher for " + this.item.device.getNodeName() + " started on " + Clock.format(Clock.now()));
		// A ping count of -1000 is replaced with the fixed count 429496729.
		this.item.proc.ping(PingTask.getPingCount(this.task) == -1000 ? 429496729 : PingTask.getPingCount(this.task),
				PingTask.getTimeout(this.task), this.item.device.getDomainNameOrIp());
		this.item.time = Clock.fromMillis(System.currentTimeMillis());

		try
		{
			while (!this.task.cancelRequested)
			{
				if (this.item.proc.isFinished())
				{
					return;
				}

				this.task.sleep(50);
				String line;
				if ((line = this.item.proc.readAvailableLine()) != null)
				{
					// -1 marks a lost packet, null a line without a ping time
					Integer pingTime;
					// Timeout and unreachable lines count as lost. On other lines the character
					// after " time" decides the result: '<' gives 1, and '=' followed by a parsed
					// number gives that number times 1000, truncated, so 0.023 gives 23. Any other
					// line produces no entry.
					if (line.indexOf("Request timed out") == -1 && line.indexOf("Destination host unreachable") == -1)
					{
						int index;
						if ((index = line.indexOf(" time")) != -1)
						{
							// Adding 5 skips past the five characters of " time".
							index += 5;
							if (line.charAt(index) == '<')
							{
								pingTime = 1;
							}
							else
							{
								Float seconds;
								if (line.charAt(index) == '=' && (seconds = Pinger.parseFloatAt(line, index + 1)) != null)
								{
									pingTime = (int) (seconds * 1000.0F);
								}
								else
								{
									pingTime = null;
								}
							}
						}
						else
						{
							pingTime = null;
						}
					}
					else
					{
						pingTime = -1;
					}

					// Once the task has finished or been cancelled, a line that was already read
					// is dropped and the watcher returns.
					if (!this.task.isFinished() && !this.task.cancelRequested)
					{
						if (pingTime != null)
						{
							PingEntry entry;
							if (pingTime.intValue() == -1)
							{
								// Lost pings are recorded directly on the item: numLost and
								// numPinged each go up by one, an entry with time -1000 is added,
								// and its sequence is its 1-based position in the list.
								PingTask.PgItem pingItem = this.item;
								++pingItem.numLost;
								++pingItem.numPinged;
								entry = new PingEntry(pingItem.devId, -1000);
								pingItem.entries.add(entry);
								entry.sequence = pingItem.entries.size();
							}
							else
							{
								entry = this.item.recordPing(pingTime.intValue());
							}

							if (PingTask.getNewEntries(this.task) != null)
							{
								synchronized (PingTask.getNewEntries(this.task))
								{
									PingTask.getNewEntries(this.task).add(entry);
								}
							}
						}
						continue;
					}

					return;
				}
			}

		}
		finally
		{
			// A cancelled run stops the process; a normal end only cleans up its streams.
			if (this.task.cancelRequested)
			{
				this.item.proc.stop();
			}
			else
			{
				this.item.proc.cleanupStreams();
			}

			this.item.itemStatus = TaskItem.ITEM_FINISHED;
		}
	}
}
