package unnamed;

import java.net.InetAddress;

/** What a scan learned about a device. */
public class DeviceInfo {
	public String name;
	public byte[] mac;
	public InetAddress address;
	public String note;
	public int wmode;
	public String shortVersion;
	public String version;
	public String buildNumber;

	public DeviceInfo(String name, byte[] mac, InetAddress address, String note, int wmode) {
		this.name = name;
		this.mac = mac;
		this.address = address;
		this.note = note;
		this.wmode = wmode;
	}
}
