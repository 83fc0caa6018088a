package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DeviceRemoveAlertsTest {

	/** A server on the test database with its default node tree, as the start builds it. */
	static AirControlServer server() {
		AirControlServer server = new AirControlServer();
		DeviceRestoreTaskTest.openTestStorage(server);
		server.scheduler = new AlertingRuleEvaluator(server);
		server.scheduler.loadRules();
		return server;
	}

	/** Removing a device deletes its alerts; a stored alert of a device that no longer exists is left out when loaded. */
	@Test
	public void removedDeviceLeavesNoAlertThatStopsTheNextLogin() {
		AirControlServer server = server();
		Device device = new Device("NanoStation M5", "127.0.0.1", "ssid");
		device.parentId = server.getTopologyRoot().id;
		server.addNodeAt(device, -1);
		List<Alert> alerts = Arrays.asList(new Alert(1, device.id, 0, "rule", Clock.now(), true));
		server.scheduler.saveAlerts(alerts);
		server.scheduler.loadRules();
		assertEquals(1, server.scheduler.getAllAlerts().size());

		server.serverHandle.removeItem(device.id);
		assertTrue(server.scheduler.getAllAlerts().isEmpty());
		assertTrue(server.storage.getChannels().getAlerts().isEmpty());

		// as in a table an upgraded server brings along
		server.scheduler.saveAlerts(alerts);
		assertTrue(new AlertManager(server, server.storage.getChannels().getAlerts()).alerts.isEmpty());
		server.storage.reset();
	}
}
