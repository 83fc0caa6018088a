/*
 * Sets up and records one client side of a speed test. It builds the client command toward a
 * target device or the topology root and runs it over a device command session, or through a
 * Pinger when the source is not a device. Each reported sample is classed as outgoing or incoming,
 * recorded on the task item and queued in the task's new entries.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.SpeedTask.StItem;

public final class SpeedClientItem extends SpeedWatcher
{
	private SpeedTask.StItem item;

	public SpeedClientItem(
			SpeedTask speedTask,
			SpeedTask.StItem item,
			PlaceableNode source,
			PlaceableNode target,
			int port, int serverPort,
			AbstractServerModel model)
	{
		super(speedTask);
		this.item = item;
		this.port = port;
		this.node = source;
		String host = null;
		if (target instanceof Device) {
			host = ((Device) target).getDomainNameOrIp();
		} else if (target instanceof TopologyRoot) {
			// placeholder, resolved once the client connects
			host = "@";
		}

		// Example: server port 5001, duration 10 and local port 6000 give a command ending in "-fm
		// -p 5001 -i 1 -t 10 -L 6000".
		String command = "iperf -c " + host + " -fm -p " + serverPort + " -i 1 -t " + speedTask.getDuration() + " -L " + port;
		if (source.isDevice())
		{
			CommandRunner session = new CommandRunner((Device) source, speedTask.getModel());
			this.channel = new IperfClientProcess(this, session, command, "killall -9 iperf", model);
		}
		else
		{
			this.channel = new Pinger(command);
		}
	}

	@Override
	public final void addResult( String source, int rate, int time )
	{
		// A sample is outgoing when its source equals the local address, and inverted flips that.
		// The direction not measured is recorded as -1000.
		boolean outgoing = source.equals(this.localAddress);
		if (this.inverted)
		{
			outgoing = !outgoing;
		}

		SpeedSample sample;
		if (outgoing)
		{
			sample = this.item.recordSample(rate, -1000, time);
		}
		else
		{
			sample = this.item.recordSample(-1000, rate, time);
		}

		SpeedTask speedTask = this.task;
		// The task's new-entries list is shared, so every add is made under its lock.
		synchronized (speedTask.newEntries)
		{
			speedTask.newEntries.add(sample);
		}
	}

	@Override
	public final String getLabel()
	{
		return "[CLIENT-" + this.item.device.getDomainNameOrIp() + "]";
	}
}
