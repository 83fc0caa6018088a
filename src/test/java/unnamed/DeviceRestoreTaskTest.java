package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.stubs.device.DeviceStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

public class DeviceRestoreTaskTest {

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	static String config(AirControlServer server, Device d) {
		StringBuilder out = new StringBuilder();
		CommandRunner runner = new CommandRunner(d, server);
		try {
			assertEquals(0, runner.execute("cat /tmp/running.cfg", out, 20000));
		} finally {
			runner.close();
		}
		return out.toString();
	}

	/** The server's storage on an empty test database, with the default node tree loaded as the start loads it. */
	static void openTestStorage(AirControlServer server) {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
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
	}

	/** A server on the test database, with the stand-in on the port as its one device, its login stored. */
	static Device addDevice(AirControlServer server, int port) {
		openTestStorage(server);
		AirControlServer2 handle = (AirControlServer2) server.serverHandle;
		handle.deviceRegistry = new DeviceRecordStore(server);
		handle.deviceRegistry.reload();
		AddDeviceTask add = new AddDeviceTask();
		add.initTaskForNodes(null, null, false);
		Device d = (Device) add.newHardware;
		d.setIp("127.0.0.1");
		d.setSshPort(port);
		add.sshUserName = "admin";
		add.sshUserPassword = "pw";
		assertNull(new OperationRunner().runOperation(new AddDeviceRunnable(add)));
		d.parentId = server.getTopologyRoot().id;
		server.addNodeAt(d, -1);
		DeviceRecord record = new DeviceRecord(d.id);
		record.setUsername("admin");
		record.setPassword("pw");
		record.setRemember(true);
		handle.deviceRegistry.saveRecord(record);
		return d;
	}

	/** A backup taken when the configuration changed is put back on the device by the restore task's item. */
	@Test
	public void restoreWritesTheBackupBackToTheDevice() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:05", "ap-restore", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try {
			Device d = addDevice(server, dev.getSshPort());
			String original = config(server, d);
			((AirControlServer2) server.serverHandle).onDeviceRemoved(d);
			int backupId = d.getConfigBackupId();
			server.serverHandle.writeDeviceData(d.id, "resolv.host.1.name=changed\n".getBytes(StandardCharsets.UTF_8), -1);
			assertNotEquals(original, config(server, d));

			RestoreTask task = new RestoreTask(Arrays.asList(new ConfigurationEvent(backupId, 0, "", 0, Clock.now(), d.id)), server);
			task.initializeExternalReferences(server);
			RestoreTask.RestoreItem item = (RestoreTask.RestoreItem) task.getItems().get(0);
			new RestoreUploadRunnable(task, item, d).run();
			assertFalse(item.isFailed());
			assertEquals(original, config(server, d));
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}

	/** A tag made from a device's menu keeps its backup and date as stored; restoring from the stored tag puts it back. */
	@Test
	public void restoreFromATagWritesTheTaggedBackupBack() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:06", "ap-tag", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try {
			Device d = addDevice(server, dev.getSshPort());
			String original = config(server, d);
			((AirControlServer2) server.serverHandle).onDeviceRemoved(d);
			int backupTime = d.getConfigBackupTime();
			int tagId = server.serverHandle.saveTag(new Tag("before", "admin", Arrays.asList(d), server));
			server.serverHandle.writeDeviceData(d.id, "resolv.host.1.name=changed\n".getBytes(StandardCharsets.UTF_8), -1);
			assertNotEquals(original, config(server, d));

			Tag tag = (Tag) server.persistence.getById().get(tagId);
			assertNotEquals(0, tag.time);
			RestoreTask task = new RestoreTask(tag, server);
			task.initializeExternalReferences(server);
			RestoreTask.RestoreItem item = (RestoreTask.RestoreItem) task.getItems().get(0);
			assertEquals(backupTime, item.backupTime);
			new RestoreUploadRunnable(task, item, d).run();
			assertFalse(item.isFailed());
			assertEquals(original, config(server, d));
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}

	/** A backup taken under another password is restored, and the server still logs in with the credentials it stores. */
	@Test
	public void restoreKeepsTheStoredCredentialsValid() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:08", "ap-restore-login", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try {
			Device d = addDevice(server, dev.getSshPort());
			AirControlServer2 handle = (AirControlServer2) server.serverHandle;
			handle.onDeviceRemoved(d);
			int oldBackupId = d.getConfigBackupId();
			// the password changed, as the configure path applies it: the device's configuration and the stored credentials
			WirelessConfig changed = new WirelessConfig();
			changed.settings = DeviceConfigHelper.parseKeyValues(config(server, d).getBytes(StandardCharsets.UTF_8));
			changed.settings.put("wireless.1.ssid", "changed");
			changed.settings.put("users.1.password", org.apache.commons.codec.digest.Md5Crypt.md5Crypt("changed-pw".getBytes(StandardCharsets.UTF_8)));
			server.writeDeviceData(d, changed.toBytes());
			DeviceRecord record = server.fetchEntry(d.id);
			record.setPassword("changed-pw");
			server.storeEntry(record);
			handle.onDeviceRemoved(d);

			RestoreTask task = new RestoreTask(Arrays.asList(new ConfigurationEvent(oldBackupId, 0, "", 0, Clock.now(), d.id)), server);
			task.initializeExternalReferences(server);
			RestoreTask.RestoreItem item = (RestoreTask.RestoreItem) task.getItems().get(0);
			new RestoreUploadRunnable(task, item, d).run();
			assertFalse(item.isFailed());
			// the backup's configuration is back, and the stored login still opens the device's shell
			assertTrue(config(server, d).contains("wireless.1.ssid=standin\n"));
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}
}
