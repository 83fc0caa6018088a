package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Waits until each task item's device is seen online. Items are grouped onto shared checkers, and
 * completion is collected under a lock.
 */
public final class TaskRunner3 {
	/** Task items which have completed; guarded by lock. */
	Set<TaskItem> completedItems = new HashSet<TaskItem>();
	/** A mutex */
	final Object lock = new Object();
	AbstractServerModel topology;
	TaskListener listener;
	private List<TaskItem> tasks;
	private List<DeviceChecker> checkers = new ArrayList<DeviceChecker>();
	int threshold;

	/**
	 * Starts all checkers and waits until every task item has completed, the timeout has passed
	 * or cancellation was requested. Items that did not complete are reported to the listener
	 * as timed out unless cancellation was requested.
	 * @param timeoutSeconds maximum time to wait
	 * @param startDelay clock value below which device updates are ignored
	 * @param listener receives items that came back online and items that timed out
	 * @return number of items that did not complete
	 */
	public final int awaitTasks(int timeoutSeconds, int startDelay, TaskListener listener) {
		// Set before the checkers start, because checkers call the listener as soon as they see a
		// device.
		this.listener = listener;
		
		// With no items the checkers are never started, and the listener gets no callbacks.
		if (tasks.size() == 0) {
			return 0;
		}
		
		// start checkers
		threshold = startDelay;
		for (DeviceChecker checker : checkers)
			checker.start3();
		
		long start = System.currentTimeMillis();
		while (true) {
			// Polls every 500 ms, so completion, timeout and cancel are noticed up to about half a
			// second late.
			sleepQuietly(500);
			synchronized (lock) {
				// done if all items are checked off
				if (completedItems.size() == tasks.size())
					break;
				// done if timeout
				long timeOffsetSec = (System.currentTimeMillis() - start) / 1000;
				// The elapsed time is truncated to whole seconds and compared with >, so the loop
				// can run up to about one second past timeoutSeconds.
				if (timeOffsetSec > timeoutSeconds)
					break;
			}
			// done if cancel requested
			if (task.isCancelRequested())
				break;
		}
		// Checkers are always stopped, whatever caused the loop to exit.
		for (DeviceChecker checker : checkers)
			checker.stop();

		// report items that never completed
		int remaining;
		synchronized (lock) {
			for (TaskItem item : tasks) {
				if (completedItems.contains(item))
					continue;
				// On cancellation, unfinished items are counted but not reported as timed out.
				if (!task.isCancelRequested())
					listener.onItemTimedOut(item);
			}
			remaining = tasks.size() - completedItems.size();
		}
		return remaining;
	}
	
	
	/**
	 * An interrupt is swallowed and the interrupt flag is cleared. The wait loop therefore cannot
	 * be ended by interrupting the thread.
	 */
	static void sleepQuietly(long ms) {
		try {
			Thread.sleep(ms);
		}
		catch (Throwable t) {
			Thread.interrupted();
		}
	}
	
	/** Marks an item completed, once, and tells the listener. */
	final void runTask(TaskItem item) {
		synchronized (lock) {
			if (!completedItems.contains(item)) {
				completedItems.add(item);
				listener.onItemBackOnline(item);
			}
		}
	}

	static void logMessage(String message) {
		Loggers2.tasksLog.debug(message);
	}

	private TaskBase task;

	public TaskRunner3(List<TaskItem> tasks, AbstractServerModel topology, TaskBase task) {
		this.tasks = tasks;
		this.topology = topology;
		this.task = task;
		Map<String, DeviceChecker> mapped = new HashMap<String, DeviceChecker>();
		for (TaskItem item : tasks) {
			Device d = item.device;
			DeviceChecker checker = null;
			// Primary devices checked via discovery each get their own checker, which is never
			// shared.
			if (d.isPrimary() && item.onlineCheckViaDiscovery) {
				checker = new SshTrackingTask(this);
				checkers.add(checker);
			} else {
				PlaceableNode enclosingDevice = topology.findEnclosingDevice(d);
				if (item.onlineCheckViaDiscovery) {
					
					if (enclosingDevice instanceof TopologyRoot) {
						checker = new L2DiscoveryPoller(this);
					} else {
						checker = new ShellDiscoveryPoller(this, (Device) enclosingDevice);
					}
				} else {
					checker = new HeartbeatListenerTask(this);
				}
				// one checker per enclosing device and checker type
				String ndsc = enclosingDevice.id + "_" + checker.getClass().getName();
				if (mapped.containsKey(ndsc)) {
					checker = mapped.get(ndsc);
				} else {
					checkers.add(checker);
					mapped.put(ndsc, checker);
				}
			}
			// Keyed by device, so a second item for the same device replaces the first one in this
			// checker.
			checker.itemsByDevice.put(item.device, item);
		}
	}
}
