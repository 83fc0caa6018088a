/*
 * Holds a MAC string and an IP string; the discovery parser builds one per neighbor item.
 */
package unnamed;

public final class MacIpPair {
	public String mac;
	public String ip;

	public MacIpPair() {
	}

	public MacIpPair(String mac, String ip) {
		this.mac = mac;
		this.ip = ip;
	}

	@Override
	public final String toString() {
		return "MacIpPair [mac=" + mac + ", ip=" + ip + "]";
	}
}
