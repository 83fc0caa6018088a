package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.stubs.device.DeviceStandIn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import org.junit.Test;

public class DeviceStandInDiscoveryTest {

	/** The server's own query packet reaches the device stand-in on loopback and its reply parses to a device. */
	@Test
	public void queryAndParseReply() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		int port = 10101;
		DeviceStandIn dev = new DeviceStandIn("ubnt", "pw", "00:27:22:AA:BB:01", "ap-test", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(2322, port);
		try (DatagramSocket s = new DatagramSocket()) {
			byte[] query = new DiscoveryPacket((byte) 0, (byte) 1).build();
			s.send(new DatagramPacket(query, query.length, InetAddress.getByName("127.0.0.1"), port));
			s.setSoTimeout(5000);
			byte[] buf = new byte[1024];
			DatagramPacket reply = new DatagramPacket(buf, buf.length);
			s.receive(reply);
			Device d = StationDiscoveryServer.parseDevicePacket(buf, reply.getAddress().getHostAddress());
			assertEquals("127.0.0.1", d.getIp());
			assertEquals("ap-test", d.getHostname());
			assertEquals("N5N", d.getPlatform());
			assertEquals("NanoStation M5", d.getProduct());
		} finally {
			dev.stop();
		}
	}

	/** A range given with a dotted mask expands, as the discovery scan does it, to the hosts of that block. */
	@Test
	public void dottedMaskRangeExpandsToItsHosts() {
		List<String> ips = (List<String>) CidrBlock.expandAddresses("192.168.1.0/255.255.255.0");
		assertEquals(254, ips.size());
		assertEquals("192.168.1.1", ips.get(0));
		assertEquals("192.168.1.254", ips.get(253));
	}
}
