/*
 * Forwards scan events to its DiscoverTask. Found devices are added to the task's progress, each
 * update raises the scanned count, and a cancellation check records that the scan was cancelled.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.DiscoverTask;

public final class DiscoverCallback implements DiscoveryListener
{
	private DiscoverTask task;

	public DiscoverCallback(DiscoverTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public final boolean isCancelled()
	{
		if (this.task.cancelRequested)
		{
			DiscoverTask.setCanceledDuringScan(this.task, true);
		}

		return this.task.cancelRequested;
	}

	@Override
	public final void onDeviceFound( Device device )
	{
		DiscoverTask.addDeviceToProgress(this.task, device);
	}

	@Override
	public final void onUpdate()
	{
		DiscoverTask.incrementNumScanned(this.task);
	}
}
