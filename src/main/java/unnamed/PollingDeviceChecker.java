/*
 * Tracks task items by device MAC and completes each when its device reports an update.
 * indexPending copies itemsByDevice into pendingItems; onDeviceUpdate removes matches and passes
 * them to the owning TaskRunner3 under its lock, and finished turns true once an update leaves
 * nothing pending or stop is called.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.HashMap;
import java.util.Map;

abstract class PollingDeviceChecker extends DeviceChecker implements DeviceListener {
	protected final Map<String, TaskItem> pendingItems = new HashMap<String, TaskItem>();
	protected volatile boolean finished;
	private Thread worker;

	public abstract void poll();

	public abstract long getPollInterval();

	protected final void indexPending() {
		for (Device d : itemsByDevice.keySet()) {
			TaskItem item = itemsByDevice.get(d);
			pendingItems.put(item.device.getMac(), item);
		}
	}

	@Override
	public final void onDeviceUpdate(Device d) {
		int timeElapsed = Clock.now();
		// Updates arriving while Clock.now() is below the owner's threshold (the startDelay of
		// awaitTasks) are dropped.
		if (timeElapsed < owner.threshold)
			return; // ignore
		TaskItem item = null;
		synchronized (pendingItems) {
			item = pendingItems.get(d.getMac());
			if (item != null)
				pendingItems.remove(d.getMac());
			if (pendingItems.size() == 0)
				finished = true;
		}
		if (item != null) {
			// item has completed
			synchronized (owner.lock) {
				// Checking completedItems keeps an item reported at most once, as runTask in
				// TaskRunner3 does.
				if (!owner.completedItems.contains(item)) {
					owner.completedItems.add(item);
					owner.listener.onItemBackOnline(item);
				}
			}
		}
	}

	@Override
	public void stop() {
		this.finished = true;
	}

	public final void startWorker(String id) {
		worker = new Thread(new PollerRunner(this, id));
		worker.start();
	}

	final TaskRunner3 owner;

	PollingDeviceChecker(TaskRunner3 owner) {
		this.owner = owner;
	}
}
