/*
 * Forwards each newly found device once: it drops updates after DeviceScanner.stopped is set or
 * whose MAC was already seen, and otherwise records the device in DeviceScanner's shared list and
 * set and notifies the listener.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class DeviceCollector implements DeviceListener {
	
	private DiscoveryListener listener;
	
	DeviceCollector (DiscoveryListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onDeviceUpdate(Device device) {
		if (DeviceScanner.stopped) {
			return;
		}
		String id = device.getMac();
		if (DeviceScanner.seenIds.contains(id)) {
			return;
		}
		DeviceScanner.devices.add(device);
		DeviceScanner.seenIds.add(id);
		if (listener != null) {
			listener.onDeviceFound(device);
		}
	}

}
