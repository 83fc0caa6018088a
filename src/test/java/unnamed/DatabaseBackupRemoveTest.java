package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Backup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** Control Panel, Database Backup: Backup Now writes a dump into the backups folder, Remove deletes it with its entry. */
public class DatabaseBackupRemoveTest {

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	@Test
	public void removingABackupDeletesItsFile() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		AirControlServer server = new AirControlServer();
		server.serverSettings.dbBackupsFolder = Files.createTempDirectory("ac-backups").toString();
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setUrl(server.serverSettings.dbUrl = env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest"));
		ds.setUser(server.serverSettings.dbUserName = env("AC_TEST_DB_USER", "actest"));
		ds.setPassword(server.serverSettings.dbUserPassword = env("AC_TEST_DB_PASSWORD", "actest"));
		new Database(ds).execute("DROP SCHEMA IF EXISTS ac2 CASCADE");
		server.storage = server.createStorageFactory().createDataStore(server);
		server.storage.start();
		server.persistence = server.storage.getNodeRegistry();
		server.persistence.addNode(DefaultNodeTree.create(server));
		server.activeDevices = new ArrayList<com.alvavia.ac.model.nodes.Device>();
		server.loadNodes(server.persistence.getById());
		AirControlServer2 handle = (AirControlServer2) server.serverHandle;
		try {
			assertEquals("backup_created_message", handle.getBackupStatus());
			Backup backup = server.getBackupGroup().<Backup>collectNodesByClass(Backup.class).get(0);
			assertTrue(new File(backup.filePath).exists());

			handle.removeIds(Arrays.asList(backup.id));
			assertFalse(server.hasNode(backup.id));
			assertFalse(new File(backup.filePath).exists());
		} finally {
			handle.stop();
		}
	}
}
