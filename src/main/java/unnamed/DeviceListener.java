package unnamed;

import com.alvavia.ac.model.nodes.Device;

/** Told of every device a discovery source reports. */
public interface DeviceListener {
	public void onDeviceUpdate(Device device);
}
