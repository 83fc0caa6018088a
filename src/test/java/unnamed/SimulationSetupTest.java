package unnamed;

import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.tasks.ManageTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class SimulationSetupTest {

	/** A simulation set up for a monitored device makes it report generated values until it is turned off. */
	@Test
	public void simulatedDeviceReportsValuesInItsRanges() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		AirControlServer server = new AirControlServer();
		DeviceService session = server.serverHandle;
		int[] ids = { 7000 };
		server.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> ++ids[0]);
		server.persistence = (NodeRegistry) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { NodeRegistry.class },
				(p, m, a) -> null);
		Device device = new Device();
		device.id = 77;
		device.status = Device.STATUS_OFF_LINE;
		server.nodesById.put(device.id, device);
		server.activeDevices = new ArrayList<Device>(Collections.singletonList(device));
		TopologyRoot root = new TopologyRoot();
		root.id = 1;
		server.nodesById.put(1, root);
		device.parentId = 1;
		device.monitoredFields = new ArrayList<>();
		ManageTask.fillMonitoredFields(device.monitoredFields, 1, server, null);
		device.createMonitoredValues();
		SimParams params = new SimParams().withDefaultMetrics(server);
		server.serverHandle = session;
		// what the simulation setup task does for each of its devices
		server.applySimParams(device, params);

		Thread.sleep(2500);
		DeviceRecordBuffer heartbeats = server.getSessionContext().getViewModel().detachState();
		assertTrue(heartbeats.hasRecords());
		MonitorChannelRouter reader = new MonitorChannelRouter(server, (time, id) -> Collections.<FieldStatsSet>emptyList());
		for (FieldSegment hb : heartbeats.getRecords()) {
			reader.onMessage(hb);
		}
		int signal = 0, memFree = 0;
		for (DeviceProperty p : device.monitoredValues) {
			if (p.field.tagged.kind == DeviceMetaFields.signal.kind) {
				signal = p.rawValue;
			} else if (p.field.tagged.kind == DeviceMetaFields.memFree.kind) {
				memFree = p.rawValue;
			}
		}
		assertTrue(signal + "", signal >= -90 && signal <= -5);
		assertTrue(memFree + "", memFree >= 5000 && memFree <= 12000);

		server.applySimParams(device, null);
	}
}
