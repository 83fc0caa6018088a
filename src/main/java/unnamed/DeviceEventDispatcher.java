package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A discovery source running on its own thread, passing found devices to its listeners. */
public abstract class DeviceEventDispatcher extends Thread {
	private final List<DeviceListener> listeners = new CopyOnWriteArrayList<DeviceListener>();

	protected DeviceEventDispatcher(String name) {
		super(name);
	}

	public final void addDeviceListener(DeviceListener listener) {
		listeners.add(listener);
	}

	public final void removeDeviceListener(DeviceListener listener) {
		listeners.remove(listener);
	}

	protected final void notifyDevice(Device device) {
		for (DeviceListener listener : listeners) {
			listener.onDeviceUpdate(device);
		}
	}
}
