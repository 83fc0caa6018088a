package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class VisibleMac implements BinarySerializable {
	public String mac;
	public Device device;
	public boolean flag;
	public String iface;
	public String ip;
	
	@Override
	public void saveAsBinary(BinarySerializer stream) {
		stream.writeString (mac, 3);
		stream.writeBoolean (flag, 4);
		stream.writeString (iface, 5);
		stream.writeString (ip, 6);
	}
	
	@Override
	public void loadFromBinary(BinarySerializer stream) {
		mac = stream.readString(3);
		flag = stream.readBoolean(4);
		iface = stream.readString(5);
		ip = stream.readString(6);
	}
	
	@Override
	public String toString() {
		final String dip = device!=null?device.getIp():"[none]";
		return "VisibleMac [ mac=" + mac + ", ip=" + ip + ", REF-dev: " + dip + " on " + iface + "]";
	}
}
