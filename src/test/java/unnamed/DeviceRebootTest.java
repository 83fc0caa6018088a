package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.lib.tree.Node;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class DeviceRebootTest {

	/** A monitored device's heartbeat uptime reaches its properties (REST's uptime); a lower one is taken as a reboot; one posted over HTTP counts too, its body read in parts. */
	@Test
	public void heartbeatUptimeIsKeptAndALowerOneIsAReboot() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		AirControlServer.skipInit = true;
		AirControlServer model = new AirControlServer();
		AirControlServer.skipInit = false;
		int[] ids = { 8000 };
		model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> m.getName().equals("getItemName") ? (Object) "00112233445566778899AABBCCDDEEFF" : ++ids[0]);
		Node root = DefaultNodeTree.create(model);
		Device device = root.add(new Device());
		device.id = model.nextId();
		device.status = Device.STATUS_HEARTBEATING;
		device.setMac("02:00:00:00:00:01");
		device.setFirmwareVersionFromString("XM.v5.6.1.27826.150630.1324");
		ManageTask.fillMonitoredFields(device.monitoredFields, 15, model, null);
		List<Node> nodes = new ArrayList<Node>();
		root.collectBranchNode(root, nodes);
		model.activeDevices = new ArrayList<Device>();
		model.loadNodes(nodes.stream().collect(Collectors.toMap(n -> n.id, n -> n))); // as the server starts

		DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
		List<Device> reboots = new ArrayList<Device>();
		DeviceEventListener server = (DeviceEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceEventListener.class },
				(p, m, a) -> {
					if (m.getName().equals("onDeviceAdded")) {
						reboots.add((Device) a[0]); // the reboot branch
					}
					return m.getName().equals("getViewModel") ? heartbeats : null;
				});
		String head = "deviceName=standin,deviceId=02:00:00:00:00:01,firmwareVersion=" + device.getFirmwareVersionString() + "\r\n";
		Clock.update();
		HeartbeatServlet.processHeartbeat(device, (head + "uptime=100\r\n").getBytes(), server, Clock.now(), null, model);
		MonitorChannelRouter router = new MonitorChannelRouter(model, (deviceId, fieldId) -> Collections.<FieldStatsSet>emptyList());
		for (FieldSegment record : heartbeats.getRecords()) {
			router.onMessage(record);
		}
		assertEquals(100, device.getPropertyInt());
		assertEquals(0, reboots.size());

		HeartbeatServlet.processHeartbeat(device, (head + "uptime=5\r\n").getBytes(), server, Clock.now() + 1, null, model);
		assertEquals(1, reboots.size());

		// posted to the server, encrypted with the device's key, its body arriving in two parts
		heartbeats.detachState();
		HttpService http = new HttpService(model);
		http.add(new HeartbeatServlet(model, server));
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		http.start(new BindConfig(Collections.singletonList("127.0.0.1"), port));
		byte[] text = Arrays.copyOf((head + "uptime=200\r\n").getBytes(), 128);
		byte[] data = NetUtils.encrypt(text, 0, text.length, NetUtils.fromHex(model.getItemName(device.id)));
		byte[] body = ByteBuffer.allocate(40 + data.length).putInt(0x544E4255).putInt(0).put(NetUtils.fromHex("020000000001")).putShort((short) 1)
				.put(new byte[16]).putInt(0).putInt(data.length).put(data).array();
		try (Socket s = new Socket("127.0.0.1", port)) {
			OutputStream out = s.getOutputStream();
			out.write(("POST /AC2/report HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
			out.write(body, 0, 20);
			Thread.sleep(300);
			out.write(body, 20, body.length - 20);
			s.getInputStream().read();
		}
		http.stop();
		router = new MonitorChannelRouter(model, (deviceId, fieldId) -> Collections.<FieldStatsSet>emptyList());
		for (FieldSegment record : heartbeats.getRecords()) {
			router.onMessage(record);
		}
		assertEquals("the heartbeat posted in two parts was taken", 200, device.getPropertyInt());
	}
}
