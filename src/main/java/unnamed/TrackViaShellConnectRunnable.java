/*
 * Tracks one device over SSH and names its thread after that device. Once the clock reaches the
 * threshold, it tries a connect every 5 seconds; the first success sets done and runs the item.
 * Each attempt's runner is closed in finally, and any Throwable is logged and retried.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;

final class TrackViaShellConnectRunnable implements Runnable {
	private SshTrackingTask owner;

	TrackViaShellConnectRunnable(SshTrackingTask sshTrackingTask) {
		owner = sshTrackingTask;
	}

	@Override
	public final void run() {
		TaskRunner3.logMessage("items size "
				+ owner.itemsByDevice.size());
		if (owner.itemsByDevice.size() == 0) {
			TaskRunner3.logMessage("ooops items is empty");
		}

		// Only the first item in the map is tracked. With an empty map, next() throws
		// NoSuchElementException right after the log line.
		TaskItem item = owner.itemsByDevice
				.values().iterator().next();

		Device dev = item.device;
		Thread.currentThread().setName(
				"TrackViaShellConnectPolling for " + dev.getNodeName());
		while (!owner.done) {
			if (Clock.now() >= owner.owner.threshold) {
				CommandRunner runner = null;
				try {
					runner = new CommandRunner(dev,
							owner.owner.topology);
					runner.connect();
					// done is set before runTask, so the flag already shows completion when the
					// task runs.
					owner.done = true;
					owner.owner.runTask(item);
					return;
				} catch (Throwable th) {
					TaskRunner3.logMessage("retrying ssh to " + dev.getNodeName() + " ...");
				} finally {
					if (runner != null) {
						runner.close();
					}
				}
			}
			TaskRunner3.sleepQuietly(5000L);
		}
	}
}
