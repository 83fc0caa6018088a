/*
 * Sends discovery datagrams through one non-blocking UDP channel per local IPv4 address plus one
 * wildcard-bound channel, and reads the replies on a selector loop. start builds the optional MAC
 * filter, opens the selector and binds the channels, so it must run before run, sendPacket or
 * broadcastPacket, which all use the selector. run loops: it refreshes the bindings, blocks in
 * select, drains each readable channel and passes every datagram to the subclass's parseDevice,
 * notifying listeners of each device returned. The channels list is shared between run and the
 * send methods and is guarded by its own monitor. Each channel is also locked for every send and
 * every receive.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

public abstract class BroadcastDiscoverer extends DeviceEventDispatcher {

	private static Logger log = Logger.getLogger(BroadcastDiscoverer.class.getName());

	/**
	 * Bytes of the address that the wildcard-bound channel skips when sending in sendWithRetries.
	 */
	private static byte[] fallbackIpBytes = new byte[] { -23, 89, -68, 1 };
	private static byte[] broadcastIpBytes = new byte[] { -1, -1, -1, -1 };

	/**
	 * Every open DatagramChannel created by bindInterfaceAddress; senders iterate it and
	 * closeChannel removes from it, both holding its monitor.
	 */
	private ArrayList channels = new ArrayList();
	private Selector selector = null;
	protected volatile boolean running = false;

	/**
	 * Wildcard address: refreshChannels keeps a binding to it and binds it once on the first
	 * listed interface.
	 */
	private InetAddress anyAddress = null;
	private InetAddress fallbackAddress = null;

	private static final Random random = new Random();

	public BroadcastDiscoverer(String str) {
		super(str);
		// If a lookup throws, its field stays null, and bindInterfaceAddress then declines a
		// binding to a null address.
		try {
			anyAddress = InetAddress.getByName("0.0.0.0");
			fallbackAddress = InetAddress.getByAddress(fallbackIpBytes);
		} catch (UnknownHostException e) {
		}
	}

	/**
	 * Subclasses turn a received datagram into a Device, or return null to ignore it; run calls
	 * this for every datagram it reads.
	 */
	protected abstract Device parseDevice(DatagramPacket packet);

	/**
	 * Sub-interfaces are listed only when NetUtils.javaVersion() sorts at or after "1.6" in String
	 * order.
	 */
	private static boolean supportsSubInterfaces = NetUtils.javaVersion().compareTo("1.6") >= 0;

	/**
	 * Identity MAC set once by the static initializer; DiscoveryPacket version 2 sends it as field
	 * 19.
	 */
	static byte[] hardwareAddress = null;

	private static int sequence = 500;

	public static byte[] getHardwareAddress() {
		return hardwareAddress;
	}

	/**
	 * Returns the counter and then advances it, so the first packet gets 500 and the next 501.
	 */
	public static int nextSequence() {
		return sequence++;
	}

	static {
		// Takes the MAC of the first enumerated interface that is not loopback, virtual or
		// point-to-point and has a hardware address; every such interface is logged at trace
		// level.
		try {
			Enumeration ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements()) {
				NetworkInterface iface = (NetworkInterface) ifaces.nextElement();
				if (!iface.isLoopback() && !iface.isVirtual() && !iface.isPointToPoint()) {
					if (iface.getHardwareAddress() != null) {
						if (hardwareAddress == null) {
							hardwareAddress = iface.getHardwareAddress();
						}

						String ifErr = "===== Interface '" + iface.getDisplayName() + "' detected.";
						Loggers2.serverLog.trace(ifErr);

						ifErr = "lookback=" + iface.isLoopback();
						Loggers2.serverLog.trace(ifErr);

						ifErr = "mac=" + iface.getHardwareAddress();
						Loggers2.serverLog.trace(ifErr);

						ifErr = "p2p=" + iface.isPointToPoint();
						Loggers2.serverLog.trace(ifErr);

						ifErr = "virtual=" + iface.isVirtual();
						Loggers2.serverLog.trace(ifErr);

						ifErr = "isup=" + iface.isUp();
						Loggers2.serverLog.trace(ifErr);

						ifErr = "hasParent=" + (iface.getParent() != null);
						Loggers2.serverLog.trace(ifErr);

						ifErr = "addresses=" + iface.getInterfaceAddresses().toString();
						Loggers2.serverLog.trace(ifErr);
					}
				}
			}
			// When no interface qualified, the fixed bytes 0 to 5 are used.
			if (hardwareAddress == null) {
				Loggers2.serverLog.debug("No suitable HW address to use, fake one");
				hardwareAddress = new byte[] {0,1,2,3,4,5};
			}
		} catch (Exception e) {
			// An exception before any match leaves hardwareAddress null, and
			// DiscoveryPacket.addField then adds no field 19.
			log.warning("unable to identity the identity mac");
		}
	}

	/**
	 * Bit value 1 enables the channel sends in sendWithRetries and the receive loop in run; bit
	 * value 2 sends through multicastSocket.
	 */
	private int mode = 1;

	/**
	 * Lists the interfaces whose MAC string is in allowedHardwareAddresses, or all of them when no
	 * filter is set; sub-interfaces of every enumerated interface are added without the filter. A
	 * SocketException ends the walk and returns what was gathered so far.
	 */
	private List listNetworkInterfaces() {
		ArrayList interfaces = new ArrayList();
		try {
			Enumeration enumer = NetworkInterface.getNetworkInterfaces();
			while (enumer.hasMoreElements()) {
				NetworkInterface iface = (NetworkInterface) enumer.nextElement();
				if (allowedHardwareAddresses == null ) {
					interfaces.add(iface);
				} else {
					if (allowedHardwareAddresses.contains(NetUtils.bytesToMac(iface.getHardwareAddress()))) {
						interfaces.add(iface);
					}
				}
				if (supportsSubInterfaces) {
					Enumeration subenumer = iface.getSubInterfaces();
					while (subenumer.hasMoreElements()) {
						interfaces.add(subenumer.nextElement());
					}
				}
			}
		} catch (SocketException ex) {
			// ignore the exception
		}
		interfaces.trimToSize();
		return interfaces;
	}

	/**
	 * MAC strings in NetUtils.bytesToMac form; null means every interface is accepted.
	 */
	private Set allowedHardwareAddresses = null;
	private MulticastSocket multicastSocket;

	/**
	 * Opens the selector the other methods use, so it must be called before run and any send. Each
	 * MAC has ':' and '-' removed, is hex-decoded and re-rendered by bytesToMac, so
	 * "00-11-22-33-44-55" and "00:11:22:33:44:55" give the same entry. Setup errors are printed
	 * and true is still returned.
	 */
	public final boolean start(int mode, String[] allowedIfaceMacs)
	{
		this.mode = 1;
		if (allowedIfaceMacs != null)
		{
			allowedHardwareAddresses = new HashSet();
			for (int i=0; i<allowedIfaceMacs.length; i++)
			{
				String mac = allowedIfaceMacs[i].replaceAll("[:-]", "");
				allowedHardwareAddresses.add(NetUtils.bytesToMac(NetUtils.fromHex(mac)));
			}
		}

		try {
			selector = Selector.open();
			refreshChannels();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	/**
	 * Two interfaces without a MAC count as equal, and any exception counts as different.
	 */
	private static boolean sameHardwareAddress(NetworkInterface i1, NetworkInterface i2)
	{
		try
		{
			byte[] mac1 = i1.getHardwareAddress();
			byte[] mac2 = i2.getHardwareAddress();
			if (mac1 == null && mac2 == null)
				return true;
			if (mac1 == null || mac2 == null)
				return false;
			if (mac1.length != mac2.length)
				return false;
			for (int i=0; i!=mac1.length; i++)
				if (mac1[i] != mac2[i])
					return false;
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	/**
	 * Creates a channel for the interface and address unless one is already attached to a selector
	 * key. Returns true only when a new binding was made, which tells callers to wake the
	 * selector.
	 */
	private boolean bindInterfaceAddress(NetworkInterface iface, InetAddress addr)
	{
		DatagramSocket socket = null;
		DatagramChannel datagramChannel = null;

		// search for existing binding on selector
		Set selectorKeys = selector.keys();
		Iterator i = selectorKeys.iterator();
		while (i.hasNext())
		{
			SelectionKey key = (SelectionKey) i.next();
			Object att = key.attachment();
			if (att != null && att instanceof BoundChannel)
			{
				BoundChannel am = (BoundChannel) att;
				if (am.networkInterface.equals(iface) && am.address.equals(addr))
				{
					datagramChannel = am.channel;
					break;
				}
			}
		}

		// An existing binding or a missing argument adds nothing, so repeated refreshes create no
		// duplicate channels.
		if (datagramChannel != null || iface == null || addr == null)
			return false;

		try
		{
			datagramChannel = DatagramChannel.open();

			datagramChannel.configureBlocking(false);
			socket = datagramChannel.socket();
			// Port 0 lets the system choose a free local port for each address.
			socket.bind(new InetSocketAddress(addr, 0));

			socket.setBroadcast(true);
			// If the larger receive buffer is refused, the default size is kept.
			try	{ socket.setReceiveBufferSize(128 * 1024); } catch (Exception ignored) { }

			SelectionKey key = datagramChannel.register(selector, SelectionKey.OP_READ);

			channels.add(datagramChannel);
			// The attachment lets refreshChannels and the lookup above identify this channel's
			// interface and address.
			key.attach(new BoundChannel(iface, addr, datagramChannel));

			log.finest("Bound to: " + socket.getLocalAddress() + ":" + socket.getLocalPort());
			return true;
		}
		catch (Exception e)
		{
			// Whatever was opened is closed, so no unregistered channel stays open.
			log.severe("Failed binding on " + addr + ": " + e.toString());

			if (socket != null)
				socket.close();

			if (datagramChannel != null)
			{
				try	{ datagramChannel.close(); } catch (Exception ignored) { }
			}
		}
		return false;
	}

	/**
	 * Drops channels whose address now belongs to an interface with a different MAC, then binds
	 * every non-loopback IPv4 address of the listed interfaces plus the wildcard. It is called
	 * from start and at the top of every run iteration.
	 */
	private void refreshChannels()
	{
		boolean needWakeUp = false;
		Set selectorKeys = selector.keys();
		Iterator i = selectorKeys.iterator();
		Set badSelectorKeys = new HashSet();
		try
		{

			// check if some address is invalidated
			while (i.hasNext())
			{
				SelectionKey key = (SelectionKey) i.next();
				Object att = key.attachment();
				if (att == null || !(att instanceof BoundChannel)) {
					log.severe("Got key without attachment while updating channels for datagram query server.");
					continue;
				}

				BoundChannel am = (BoundChannel) att;
				NetworkInterface tmpIface = null;
				try {
					tmpIface = NetworkInterface.getByInetAddress(am.address);
				} catch (SocketException se) {
				}
				// A channel is kept if its address is still on its interface or it is the wildcard
				// binding; an address that no interface owns any more is also kept, by the next
				// check.
				if (am.networkInterface.equals(tmpIface) || am.address.equals(anyAddress))
					continue;
				if (tmpIface == null)
				{
					Loggers2.serverLog.debug("oops null interface found for " + am.address.getHostAddress());
					continue;
				}


				// Mismatched channels are gathered here and closed only after the loop over the
				// key set.
				if (!sameHardwareAddress(am.networkInterface, tmpIface))
				{
					Loggers2.serverLog.debug(
							"mismatched iface " + am.networkInterface.getName() + ": " +
							"for ip " + am.address.getHostAddress() + " tmpIface " + tmpIface.getName());
					badSelectorKeys.add(am.channel);
					needWakeUp = true;
				}
			}
		}
		catch (Throwable ex) // catch any exception here
		{
			ex.printStackTrace();
			Loggers2.serverLog.debug("socket ex while getting interface hw-addr " + ex);
		}

		i = badSelectorKeys.iterator();
		while (i.hasNext())
		{
			DatagramChannel badChannel = (DatagramChannel) i.next();
			closeChannel(badChannel);
		}

		List interfaces = listNetworkInterfaces();
		for (int x = 0; x < interfaces.size(); x++) {
			NetworkInterface iface = (NetworkInterface) interfaces.get(x);

			Enumeration enumer = iface.getInetAddresses();
			while (enumer.hasMoreElements()) {
				InetAddress tmpAddr = (InetAddress) enumer.nextElement();
				if (tmpAddr instanceof Inet4Address && !tmpAddr.isLoopbackAddress()) {
					// binds every address, whether or not a new binding was made in this pass
					needWakeUp = bindInterfaceAddress(iface, tmpAddr) || needWakeUp;
				}
			}
		}
		// Skipped if no interface was listed, for example when the MAC filter matches nothing.
		if (!interfaces.isEmpty())
			needWakeUp = bindInterfaceAddress((NetworkInterface) interfaces.get(0), anyAddress) || needWakeUp;
		// Makes a select() blocked in run return, so its loop refreshes again and selects over the
		// new key set.
		if (needWakeUp) {
			Loggers2.serverLog.debug("waking up the selector...");
			selector.wakeup();
		}
	}

	/**
	 * Detaching and cancelling the key stops run from reading the channel. Closing and removal
	 * happen under the channels lock, so a sender iterating the list never sees the channel
	 * half-removed.
	 */
	private void closeChannel(DatagramChannel datagramChannel)
	{
		// see if there is selection key for this channel
		SelectionKey key = datagramChannel.keyFor(selector);
		if (key != null)
		{
			key.attach(null);
			key.cancel();
		}
		synchronized (channels)
		{
			try {
				datagramChannel.socket().close();
				datagramChannel.close();
			} catch (IOException e) {
			}
			channels.remove(datagramChannel);
		}
	}

	/**
	 * Sends pack through every channel in each round until the listener cancels, the given number
	 * of rounds is done, or, when times is 0, timeout ms have passed. Between rounds it sleeps
	 * timeout/(times+1): times=3 with timeout=4000 gives pauses of 1000 ms. With times=0 the first
	 * pause is the whole timeout, so usually two rounds go out before the elapsed check ends the
	 * loop.
	 */
	private void sendWithRetries(DatagramPacket pack, int times, long timeout) throws IOException {
		long timeNow = System.currentTimeMillis();
		int tried = 0;

		log.finest("SEND START");
		Loggers2.serverLog.debug("SEND-start");

		while (true) {
			if (listener != null && listener.isCancelled()) {
				Loggers2.serverLog.debug("discovery canceled by user");
				break;
			}
			Loggers2.serverLog.debug("SENDING broadcast... (v44)");
			if ((mode & 1) != 0) {
				ArrayList badChannels = new ArrayList();
				// The buffer is sized to the packet and refilled for each channel, because send
				// advances its position.
				ByteBuffer buf = ByteBuffer.allocate(pack.getLength());
				// wake up the selector
				selector.wakeup();
				synchronized (channels)
				{
					for (int x = 0; x < channels.size(); x++) {
						DatagramChannel datagramChannel = (DatagramChannel)channels.get(x);

						// the wildcard-bound channel does not send to the fallback address
						if (datagramChannel.socket().getLocalAddress().isAnyLocalAddress() && pack.getAddress().equals(fallbackAddress))
							continue;

						try {
							// Each channel waits a random 180 to 1179 ms before sending, and this
							// wait counts toward the timeout.
							Thread.sleep(100 + random.nextInt(1000) + 80);
						} catch (Exception ex) {
							// ignore
						}

						buf.clear();
						buf.put(pack.getData());
						buf.flip();
						try
						{
							synchronized (datagramChannel)
							{
								datagramChannel.send(buf, pack.getSocketAddress());
							}
						} catch (SocketException e) {
							// A socket error marks the channel, which is closed after the loop
							// because closeChannel removes entries from the list being indexed.
							badChannels.add(datagramChannel);
						} catch (Exception e) {
						}
					}
				} // synchronized (channels).
				if (badChannels.size() > 0) {
					for (int x = 0; x < badChannels.size(); x++) {
						closeChannel((DatagramChannel) badChannels.get(x));
					}
					selector.wakeup();
				}
			}
			if ((mode & 2) != 0)
			{
				multicastSocket.send(pack);
			}

			tried++;
			if (times != 0 && tried >= times) {
				break;
			}

			// Elapsed time includes the per-channel waits above.
			if (times == 0 && (System.currentTimeMillis() - timeNow) >= timeout) {
				break;
			}
			try {
				Thread.sleep(timeout / (times + 1));
			} catch (Exception e) {
			}
		}
		log.finest("SEND END");
		Loggers2.serverLog.debug("SEND-end");
	}

	/**
	 * Serializes the packet and sends it to port 10001, either at the named target host or, when
	 * the target is null, at the broadcast address bytes; the retry count and timeout go to
	 * sendWithRetries.
	 */
	protected final void sendPacket(DiscoveryPacket packet, boolean discover_pingUsing_udp, boolean discover_pingUsing_tcp, int discovery_retryCount, long discovery_searchTimeout, String discoveryTextualTarget) throws IOException {
		byte[] holder = packet.build();
		DatagramPacket pack = new DatagramPacket(holder, holder.length,
				discoveryTextualTarget != null ? InetAddress.getByName(discoveryTextualTarget): InetAddress.getByAddress(broadcastIpBytes), 10001);
		sendWithRetries(pack, discovery_retryCount, discovery_searchTimeout);
	}

	/**
	 * Does the same per-channel send as sendWithRetries, but once, with no wait, no retry and no
	 * fallback-address skip.
	 */
	protected final void broadcastPacket(DatagramPacket pack){
		ArrayList badChannels = new ArrayList();
		ByteBuffer buf = ByteBuffer.allocate(pack.getLength());
		// wake up the selector
		selector.wakeup();
		synchronized (channels)
		{
			for (int x = 0; x < channels.size(); x++) {

				DatagramChannel datagramChannel = (DatagramChannel)channels.get(x);
				buf.clear();
				buf.put(pack.getData());
				buf.flip();

				try
				{
					synchronized (datagramChannel)
					{
						System.currentTimeMillis();
						datagramChannel.send(buf, pack.getSocketAddress());
					}
				} catch (SocketException e) {
					badChannels.add(datagramChannel);
				} catch (Exception e) {
				}
			}
		} // synchronized (channels)
		// Failed channels are closed only once the loop is done and the lock is released.
		if (badChannels.size() > 0) {
			for (int x = 0; x < badChannels.size(); x++) {
				closeChannel((DatagramChannel) badChannels.get(x));
			}
			selector.wakeup();
		}
	}

	/**
	 * Returns at once unless bit value 1 of mode is set, and otherwise ends only when select finds
	 * the selector closed; an IOException is printed and the loop continues.
	 */
	@Override
	public void run() {

		if ((mode & 1) == 0)
			return;

		ByteBuffer buf = ByteBuffer.allocate(1024);

		running = false;
		while (true) {
			try {
				refreshChannels();

				log.finest("Got " + selector.keys().size() + " keys in selector");

				// Blocks until a channel is readable or wakeup is called by refreshChannels or a
				// send.
				selector.select();

				if (!selector.isOpen())
				{
					Loggers2.serverLog.debug("Exiting discovery response receiver thread... (2)");
					return;
				}

				Set readyKeys = selector.selectedKeys();
				Iterator iter = readyKeys.iterator();
				while (iter.hasNext()) {
					SelectionKey key = (SelectionKey) iter.next();
					int readyOps = key.readyOps();
					if ((readyOps & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
						DatagramChannel datagramChannel = (DatagramChannel) key.channel();
						// Locked so that receives do not interleave with sends on the same
						// channel.
						synchronized (datagramChannel)
						{
							buf.clear();
							SocketAddress socketAddr = null;
							// A non-blocking receive returns null once the channel is drained; a
							// datagram longer than the 1024-byte buffer is cut to 1024 bytes.
							while ((socketAddr = datagramChannel.receive(buf)) != null) {
								buf.flip();

								byte[] byteArray = buf.array();

								DatagramPacket packet = new DatagramPacket(byteArray, byteArray.length, socketAddr);
								Device device = parseDevice(packet);
								if (device != null) {
									notifyDevice(device);
								}
								buf.clear();
							}
						}
					}
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Polled for cancellation at the start of each sendWithRetries round.
	 */
	private DiscoveryListener listener;

	public final void setListener(DiscoveryListener listener) {
		this.listener = listener;
	}

}
