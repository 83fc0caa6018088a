/*
 * Polls by asking the station discovery server to search for the IP of each pending item's device,
 * sleeping 3 seconds between polls. The poller registers itself as a device listener on that
 * server. start3 indexes the pending items before it names the worker by their device count, and
 * stop detaches the listener before the base stop runs.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class L2DiscoveryPoller extends PollingDeviceChecker {
	private StationDiscoveryServer scheduler;

	L2DiscoveryPoller(TaskRunner3 outer) {
		super(outer);
	}

	L2DiscoveryPoller(TaskRunner3 outer, byte unused) {
		this(outer);
	}

	@Override
	public final void start3() {
		indexPending();
		scheduler = StationDiscoveryServer.listNetworkInterfaces();
		scheduler.addDeviceListener(this);
		startWorker("L2Discovery poller for "
				+ (itemsByDevice.keySet().size()) + " devices");
	}

	@Override
	public final void poll() {
		List itemsCopy;
		// The items are copied while the lock is held so the searches themselves run without
		// holding it.
		synchronized (pendingItems) {
			itemsCopy = new ArrayList<TaskItem>(
					pendingItems.values());
		}
		Iterator ie = itemsCopy.iterator();
		while (true) {
			TaskItem item;
			while (ie.hasNext()) {
				item = (TaskItem) ie.next();
				scheduler.search(1, 0L, item.device.getIp());
			}
			return;
		}
	}

	@Override
	public final long getPollInterval() {
		return 3000L;
	}

	@Override
	public final void stop() {
		StationDiscoveryServer.listNetworkInterfaces().removeDeviceListener(this);
		super.stop();
	}

}
