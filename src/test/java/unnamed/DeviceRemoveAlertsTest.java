package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

public class DeviceRemoveAlertsTest {

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** A server on the test database with its default node tree, as the start builds it. */
	static AirControlServer server() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		AirControlServer server = new AirControlServer();
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setUrl(server.serverSettings.dbUrl = env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest"));
		ds.setUser(server.serverSettings.dbUserName = env("AC_TEST_DB_USER", "actest"));
		ds.setPassword(server.serverSettings.dbUserPassword = env("AC_TEST_DB_PASSWORD", "actest"));
		new Database(ds).execute("DROP SCHEMA IF EXISTS ac2 CASCADE");
		server.storage = server.createStorageFactory().createDataStore(server);
		server.storage.start();
		server.persistence = server.storage.getNodeRegistry();
		server.persistence.addNode(DefaultNodeTree.create(server));
		server.activeDevices = new ArrayList<Device>();
		server.loadNodes(server.persistence.getById());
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
