/*
 * Runs the task's discovery on the topology node whose id the task holds, after looking that node
 * up in the model and casting it to PlaceableNode.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.tasks.DiscoverTask;

public final class PlaceNodeRunnable implements Runnable
{
	private DiscoverTask task;

	public PlaceNodeRunnable( DiscoverTask task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		this.task.runDiscoveryOn((PlaceableNode) this.task.model.getNode(DiscoverTask.getFromTopologyNodeId(this.task)));
	}
}
