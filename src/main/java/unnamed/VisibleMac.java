/*
 * Record of a MAC address seen by a device, with its IP, interface, active state and an optional
 * referenced device that only toString reads. Binary save and load use field tags 3 to 6 in the
 * same order; refDevice is not serialized, and loading leaves it untouched.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class VisibleMac implements BinarySerializable {
	public String mac;
	public Device refDevice;
	public boolean active;
	public String interfaceName;
	public String ip;
	
	@Override
	public void saveAsBinary(BinarySerializer stream) {
		stream.writeString (mac, 3);
		stream.writeBoolean (active, 4);
		stream.writeString (interfaceName, 5);
		stream.writeString (ip, 6);
	}
	
	@Override
	public void loadFromBinary(BinarySerializer stream) {
		mac = stream.readString(3);
		active = stream.readBoolean(4);
		interfaceName = stream.readString(5);
		ip = stream.readString(6);
	}
	
	@Override
	public String toString() {
		// Prints [none] when no device is referenced.
		final String dip = refDevice!=null?refDevice.getIp():"[none]";
		return "VisibleMac [ mac=" + mac + ", ip=" + ip + ", REF-dev: " + dip + " on " + interfaceName + "]";
	}
}
