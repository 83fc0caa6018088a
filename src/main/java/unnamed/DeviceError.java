package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class DeviceError extends RuntimeException {
	private final Device device;
	public Object[] args;

	public DeviceError(Device device, String key, Object... args) {
		super(key);
		this.device = device;
		this.args = args;
	}

	public final Device getDevice() {
		return device;
	}
}
