package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ManageTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DeviceMonitoredLaterTest {

	/** A device added and monitored while the client runs takes its heartbeats, as one loaded at login does. */
	@Test
	public void deviceMonitoredAfterLoginReadsItsHeartbeats() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		int[] ids = { 7000 };
		// the server answers field and node ids only
		ClientSession client = new ClientSession((DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> ++ids[0]), null, false);
		client.activeDevices = new ArrayList<Device>();
		Device group = new Device();
		group.id = 6000;
		client.nodesById.put(group.id, group);

		// the server's copy, monitored: it builds the heartbeat
		Device monitored = new Device();
		monitored.id = 6001;
		monitored.parentId = group.id;
		ManageTask.fillMonitoredFields(monitored.monitoredFields, 15, client, null);
		monitored.createMonitoredValues();
		Map<String, String> status = new HashMap<String, String>();
		status.put("signal", "-60");
		status.put("uptime", "100");
		status.put("loadavg", "0.49");
		DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
		Clock.update();
		heartbeats.appendDevice(monitored, Clock.now(), 17, new DeviceFieldWriter(), status);

		// the client hears of the device when it is added, then when monitoring starts
		Device added = new Device();
		added.id = monitored.id;
		added.parentId = group.id;
		client.addNodeAt(added, -1);
		monitored.status = Device.STATUS_OFF_LINE;
		client.updateNodeAndGet(BinarySerializer.copy(monitored));

		// the client's statistics, with no chart asking for the device's segments
		MemoryStatsTracker stats = new MemoryStatsTracker(client);
		for (FieldSegment record : heartbeats.getRecords()) {
			stats.process(record);
		}
		DeviceProperty signal = null;
		for (DeviceProperty value : added.monitoredValues) {
			signal = value.field.tagged.kind == DeviceMetaFields.signal.kind ? value : signal;
		}
		assertNotNull(signal);
		assertEquals(-60, signal.getValue());
		// the load is kept in hundredths
		assertEquals("0.49", added.getPropertyAsText(DeviceMetaFields.loadAvg.name + "~current").trim());
	}
}
