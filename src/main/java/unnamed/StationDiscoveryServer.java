/*
 * Sends discovery queries and turns each reply datagram into a Device. parseDevice switches on the
 * first byte: 0 goes to the fixed-layout parseVersion0Packet, 1 and 2 go to the item-based
 * parseDevicePacket, and anything else is logged and dropped. parseDevicePacket reads a four-byte
 * header and then a list of id-length-content items. It keeps the device only if the command is
 * accepted, at least one neighbor item was read and the catalog knows the platform.
 * listNetworkInterfaces creates one shared instance and starts it on a thread.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;

public final class StationDiscoveryServer extends BroadcastDiscoverer {
	private static Log log = Loggers2.serverLog;
	private static StationDiscoveryServer instance;

	public StationDiscoveryServer() {
		super("LiteStationQueryServer");
		new ArrayList();
		new HashMap();
	}

	public static StationDiscoveryServer listNetworkInterfaces() {
		// The first call creates, starts and threads the server; later calls return the same
		// instance.
		if (instance == null) {
			StationDiscoveryServer server = new StationDiscoveryServer();
			server.start(1, null);
			Thread t = new Thread(server);
			t.setName("LiteStationQueryServer thread");
			t.start();
			instance = server;
		}

		return instance;
	}

	@Override
	protected final Device parseDevice(DatagramPacket p) {
		byte[] data = p.getData();
		if (data == null || data.length == 0) {
			return null;
		}

		Device device = null;
		switch (data[0]) {
		case 0:
			device = parseVersion0Packet(data, data.length, p.getAddress()
					.getHostAddress());
			break;
		case 1:
			device = parseDevicePacket(data, p.getAddress().getHostAddress());
			break;
		case 2:
			device = parseDevicePacket(data, p.getAddress().getHostAddress());
			break;
		default:
			String s = "parseVersion3Packet: " + p.getAddress().getHostAddress();
			Loggers2.serverLog.debug(s);
			log.warn("Unknown version (" + data[0] + ") packet, discarding...");
		}

		return device;
	}

	public static Device parseDevicePacket(byte[] packet, String senderAddress) {
		int offset = 0;

		if (packet == null || packet.length < 4) {
			log.debug("Packet too short for header, discarding...");
			return null;
		}

		// The header is a version byte, a command byte and a two-byte body length. Java bytes are
		// signed, so 0x80 reads as -128.
		int version = packet[offset++];
		int command = packet[offset++];

		byte[] lengthAsByte = new byte[2];
		System.arraycopy(packet, offset, lengthAsByte, 0, 2);
		offset += 2;

		int packetLength = NetUtils.bytesToInt(lengthAsByte);
		// A 10-byte packet can claim a body of at most 6 bytes, because the header takes 4.
		if (packetLength + 4 > packet.length) {
			log.debug("Packet reports invalid data length, discarding...");
			return null;
		}

		int packetContentEnd = offset + packetLength;

		List neighbors = new ArrayList();
		List macs = new ArrayList();
		byte[] btmMac = new byte[6];
		String deviceName = "unknown";
		String hostname = "";
		String platformID = "";
		String platformName = "";
		String deviceESSID = "";
		// These defaults stay when an item is missing; network mode 2 is also the fallback for
		// out-of-range values.
		int deviceNetworkMode = 2;
		int v2Id = -1;
		byte[] v2Mac = new byte[6];
		String v2Mac_String = null;

		InetAddress deviceIp = null;

		// each item: 1 byte id, 2 bytes length, then the content
		while (offset < packetContentEnd) {
			// Every item needs three header bytes before the body end; otherwise the whole packet
			// is rejected.
			if (offset + 3 > packetContentEnd) {
				log.warn("Truncated item header at offset " + offset);
				return null;
			}
			int itemID = packet[offset++];

			System.arraycopy(packet, offset, lengthAsByte, 0, 2);
			offset += 2;

			int theLength = NetUtils.bytesToInt(lengthAsByte);
			// For an item at offset 4 with length 3, offset is 7 after the header, and 7 + 3 = 10
			// must not pass the body end.
			if (offset + theLength > packetContentEnd) {
				log.warn("Invalid length (" + theLength + ") for item "
						+ itemID);
				return null;
			}
			byte[] content = new byte[theLength];
			System.arraycopy(packet, offset, content, 0, content.length);

			offset += theLength;
			switch (itemID) {
			case 1:
				// Only an exactly six-byte value fills btmMac, which becomes the Device's first
				// constructor argument.
				if (content.length == 6) {
					System.arraycopy(content, 0, btmMac, 0, content.length);
				}
				break;
			case 2:
				// A ten-byte neighbor item is six MAC bytes followed by four IPv4 bytes. neighbors
				// and macs grow together so their indexes match later, and deviceIp keeps the last
				// address read.
				if (content.length == 10) {
					byte[] mac = new byte[6];
					byte[] addr = new byte[4];

					System.arraycopy(content, 0, mac, 0, 6);
					System.arraycopy(content, 6, addr, 0, 4);
					try {
						deviceIp = InetAddress.getByAddress(addr);
						Neighbor neighbor = new Neighbor(mac, deviceIp);

						neighbors.add(neighbor);

						String macstr = NetUtils.bytesToMac(mac);
						macs.add(macstr);
					} catch (UnknownHostException e) {
					}
				}
				break;
			case 3:
				// The device name is trimmed; the other text items are kept untrimmed.
				deviceName = new String(content).trim();

				break;
			case 6:
				break;
			case 7:
				NetUtils.copyOfLength(content, content.length);
				break;
			case 8:
				NetUtils.copyOfLength(content, content.length);
				break;
			case 10:
				int uptime100ths = NetUtils.bytesToInt(content);

				break;
			case 11:
				hostname = new String(content);
				break;
			case 12:
				platformID = new String(content);

				break;
			case 13:
				deviceESSID = new String(content);
				break;
			case 14:
				deviceNetworkMode = NetUtils.bytesToInt(content);
				break;
			case 18:
				v2Id = NetUtils.bytesToInt(content);
				break;
			case 19:
				if (content.length >= 6) {
					System.arraycopy(content, 0, v2Mac, 0, 6);
					v2Mac_String = NetUtils.bytesToMac(v2Mac);
				}
				break;
			case 20:
				platformName = new String(content);
				break;
			case 4:
			case 5:
			case 9:
			case 15:
			case 16:
			case 17:
			default:
				// Items not handled above leave every parsed field unchanged.
				NetUtils.toHex(content);
				break;
			}

		}

		boolean v2 = version == 2;
		if (v2) {
			// A version 2 packet needs a positive item 18 value and an item 19 value of at least
			// six bytes.
			if ((v2Id <= 0) || (v2Mac_String == null)) {
				log.info("invalid v2 packet");
				return null;
			}
			// ignore packets sent by ourselves
			String ourHw = NetUtils.bytesToMac(hardwareAddress);
			if (ourHw.equals(v2Mac_String)) {
				return null;
			}

			Date now = new Date();
			long last_seen = now.getTime();
			String mac_str = NetUtils.bytesToMac(btmMac);
		}

		// Only commands 0, 6 and -128 go on; every other command, including 2 and -126, returns
		// null.
		if (command != 0 && command != 6 && command != -128) {
			if (command != 2 && command != -126) {
				log.trace("Command not yet supported.");
				return null;
			}

			return null;
		}

		// At least one ten-byte neighbor item is required, which also makes deviceIp non-null for
		// the fallback below.
		if (neighbors.size() == 0)
			return null;

		if (senderAddress == null) {
			senderAddress = deviceIp.getHostAddress();
		}
		Device device = new Device(btmMac, senderAddress, deviceName);
		device.setHostname(hostname);

		PlatformCatalog pc = PlatformCatalogHolder.getInstance();
		// A known platform name takes priority over a known platform id; if neither is known, the
		// packet gives no device.
		if ((platformName.length() > 0) && (pc.isKnownName(platformName))) {
			device.setPlatform(pc.getIdForName(platformName));
			device.setProduct(platformName);
		} else if ((platformID.length() > 0) && (pc.isKnownPlatform(platformID))) {
			device.setPlatform(platformID);
			device.setProduct(pc.getDisplayName(platformID));
		} else {
			return null;
		}

		// Devices on platforms the catalog flags here are returned only when they are managed.
		if ((PlatformCatalog.isAirFiber(device.getPlatform()))
				&& (!device.isManaged())) {
			return null;
		}

		// Each neighbor becomes a MAC/IP pair, matching index i of neighbors with index i of macs.
		List pairs = new ArrayList();
		for (int i = 0; i < neighbors.size(); i++) {
			Neighbor neighbor = (Neighbor) neighbors.get(i);
			String macStr = (String) macs.get(i);

			MacIpPair pair = new MacIpPair(macStr,
					neighbor.address.getHostAddress());
			pairs.add(pair);
		}
		device.setMacIpPairs(pairs);

		// A network mode outside 0..6, such as 9, is replaced by 2.
		if ((deviceNetworkMode < 0) || (deviceNetworkMode > 6)) {
			deviceNetworkMode = 2;
		}
		device.setWmode(deviceNetworkMode);
		device.setEssid(deviceESSID);

		return device;
	}

	/**
	 * Fixed layout: byte 0 is 0, bytes 1-6 are the MAC, bytes 7-10 the IPv4 address, bytes 11-14
	 * the name length, and the name starts at byte 15.
	 */
	private static Device parseVersion0Packet(byte[] data, int length,
			String sourceAddress) {
		String s = "parseVersion0Packet: " + sourceAddress;
		Loggers2.serverLog.debug(s);
		String name;
		if ((length < 15) || (data.length < 15) || (data[0] != 0))
			return null;

		byte[] mac = new byte[6];
		System.arraycopy(data, 1, mac, 0, mac.length);

		byte[] ip = new byte[4];
		System.arraycopy(data, 7, ip, 0, ip.length);
		InetAddress address = null;
		try {
			address = InetAddress.getByAddress(ip);
		} catch (UnknownHostException e) {
		}

		byte[] sizeBuffer = new byte[4];
		System.arraycopy(data, 11, sizeBuffer, 0, sizeBuffer.length);
		int deviceName_max = NetUtils.bytesToInt(sizeBuffer);

		// The name length must fit after the 15-byte head, so a 20-byte packet allows up to 5;
		// otherwise the name is unknown.
		if ((deviceName_max > 0) && (deviceName_max <= data.length - 15)) {
			byte[] deviceName = new byte[deviceName_max];
			System.arraycopy(data, 15, deviceName, 0, deviceName.length);
			name = new String(deviceName).trim();
		} else {
			name = "unknown";
		}

		// The device keeps the datagram's source address; the embedded address is only logged.
		if (address != null) {
			String s1 = "IP addr: from:" + sourceAddress + ", inside:"
					+ address.getHostAddress() + "\n";
			Loggers2.serverLog.debug(s1);
			return new Device(mac, sourceAddress, name);
		}

		return null;
	}

	public final void search(int attempts, long timeout, String taskId) {
		// Any failure is printed and logged and never thrown to the caller.
		try {
			DiscoveryPacket packet = new DiscoveryPacket((byte) 0, (byte) 1);

			sendPacket(packet, true, false, attempts, timeout,
					taskId);
		} catch (Throwable e) {
			e.printStackTrace();
			String s = "Discovery-search failed " + e;
			Loggers2.serverLog.debug(s);
		}
	}

	public final void sendQuery(InetAddress broadcastAddress) {
		// Read with parseDevicePacket's header layout, these bytes are version 1, command 0 and an
		// empty body.
		byte[] queryAllBuffer = { 1, 0, 0, 0 };
		int port = 10001;
		DatagramPacket packet = new DatagramPacket(queryAllBuffer,
				queryAllBuffer.length, broadcastAddress, port);
		broadcastPacket(packet);
	}

}
