package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Backup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Control Panel, Database Backup: Backup Now writes a dump into the backups folder, Remove deletes it with its entry. */
public class DatabaseBackupRemoveTest {

	@Test
	public void removingABackupDeletesItsFile() throws Exception {
		AirControlServer server = new AirControlServer();
		server.serverSettings.dbBackupsFolder = Files.createTempDirectory("ac-backups").toString();
		DeviceRestoreTaskTest.openTestStorage(server);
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
