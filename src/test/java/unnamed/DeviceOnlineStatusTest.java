package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.stubs.device.DeviceStandIn;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DeviceOnlineStatusTest {

	/** A monitored device waiting offline turns online at the health check after its heartbeat. */
	@Test
	public void heartbeatTurnsMonitoredDeviceOnline() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		AirControlServer model = new AirControlServer();
		AirControlServer2 server = (AirControlServer2) model.serverHandle;
		int[] ids = { 6000 };
		// the server's storage stays out: field ids come from a counter, saved nodes go nowhere
		model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> m.getName().equals("allocateFieldId") ? ++ids[0] : null);
		model.persistence = (NodeRegistry) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { NodeRegistry.class },
				(p, m, a) -> null);
		Device group = new Device();
		group.id = 5000;
		model.nodesById.put(group.id, group);
		Device device = new Device();
		device.id = 5001;
		device.parentId = group.id;
		group.add(device);
		model.nodesById.put(device.id, device);
		model.activeDevices = new ArrayList<Device>(Collections.singletonList(device));
		device.simParams = new SimParams(); // reports without provisioning over SSH
		device.status = Device.STATUS_OFF_LINE; // monitored, until its first heartbeat

		List<MonitoredField> fields = new ArrayList<>();
		ManageTask.fillMonitoredFields(fields, 15, model, null);
		server.sendMonitoredFields(device.id, fields, null, true);
		device.createMonitoredValues();

		Map<String, String> status = new HashMap<String, String>();
		status.put("uptime", "100");
		DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
		Clock.update();
		heartbeats.appendDevice(device, Clock.now(), 17, new DeviceFieldWriter(), status);
		MonitorChannelRouter router = new MonitorChannelRouter(model, (deviceId, fieldId) -> Collections.<FieldStatsSet>emptyList());
		for (FieldSegment record : heartbeats.getRecords()) {
			router.onMessage(record);
		}

		HealthTracker tracker = new HealthTracker(model);
		Thread thread = new Thread(tracker);
		thread.start();
		Thread.sleep(model.getServerSettings().heartbeatTrackingPeriod * 1000 + 1500);
		tracker.stop();
		thread.interrupt();
		assertEquals(Device.STATUS_HEARTBEATING, device.status);
	}

	/** Start Monitoring provisions a real device over SSH and keeps the private half of an RSA key pair for it. */
	@Test
	public void startMonitoringKeepsAnRsaKeyForTheDevice() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:08", "ap-monitor", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try {
			Device d = DeviceRestoreTaskTest.addDevice(server, dev.getSshPort());
			AirControlServer2 handle = (AirControlServer2) server.serverHandle;
			// the server address the device reports to, which it first reaches once as a check
			ServerSocket reports = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			new Thread(() -> { try { reports.accept().close(); } catch (IOException e) { } }).start();
			server.getServerSettings().globalServerIp = "127.0.0.1";
			server.getServerSettings().globalServerPort = reports.getLocalPort();
			List<MonitoredField> fields = new ArrayList<>();
			ManageTask.fillMonitoredFields(fields, 15, server, null);
			handle.sendMonitoredFields(d.id, fields, null, true);
			byte[] key = handle.deviceRegistry.getOrCreateRecord(d.id).getPrivateKey();
			assertEquals(KeyPair.RSA, KeyPair.load(new JSch(), key, null).getKeyType());
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}
}
