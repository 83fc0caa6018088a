/*
 * Polls by running device discovery from one device over its upstream interface against the
 * owner's topology, sleeping 5 seconds between polls. Each device found goes to onDeviceUpdate,
 * and a null result is skipped. start3 indexes the pending items before it names the worker.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Iterator;
import java.util.List;

final class ShellDiscoveryPoller extends PollingDeviceChecker {
	private Device device;
	private TaskRunner3 owner2;

	public ShellDiscoveryPoller(TaskRunner3 args, Device dev) {
		super(args);
		owner2 = args;
		device = dev;
	}

	@Override
	public final void start3() {
		indexPending();
		startWorker("ShellDiscovery poller for "
				+ (itemsByDevice.keySet().size()) + " devices");
	}

	@Override
	public final long getPollInterval() {
		return 5000L;
	}

	@Override
	public final void poll() {
		List results = DeviceDiscovery.discoverDevices(device,
				owner2.topology, device.getUpstreamIface());
		if (results != null) {
			Iterator iterator = results.iterator();
			while (iterator.hasNext()) {
				onDeviceUpdate((Device) iterator.next());
			}
		}
	}
}
