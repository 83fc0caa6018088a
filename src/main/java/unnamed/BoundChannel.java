/*
 * Holds one datagram channel together with the interface and address it was bound to, and is
 * attached to that channel's selector key.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.channels.DatagramChannel;

final class BoundChannel
{
	public InetAddress address;
	public NetworkInterface networkInterface;
	public DatagramChannel channel;

	public BoundChannel(NetworkInterface iface, InetAddress addr, DatagramChannel chan)
	{
		networkInterface = iface;
		address = addr;
		channel = chan;
	}
}
