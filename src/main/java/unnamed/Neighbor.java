/*
 * Carries the IP address of one neighbor item; the MAC is not kept.
 */
package unnamed;

import java.net.InetAddress;

public final class Neighbor {
	InetAddress address;

	public Neighbor(byte[] mac, InetAddress ip) {
		NetUtils.copyOfLength(mac, 6);
		address = ip;
	}
}
