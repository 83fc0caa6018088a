package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.lib.tree.Node;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class DeviceRebootTest {

	/** A monitored device's heartbeat uptime reaches its properties (REST's uptime); a lower one is taken as a reboot. */
	@Test
	public void heartbeatUptimeIsKeptAndALowerOneIsAReboot() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		AirControlServer.skipInit = true;
		AirControlServer model = new AirControlServer();
		AirControlServer.skipInit = false;
		int[] ids = { 8000 };
		model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> ++ids[0]);
		Node root = DefaultNodeTree.create(model);
		Device device = root.add(new Device());
		device.id = model.nextId();
		device.status = Device.STATUS_HEARTBEATING;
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
	}
}
