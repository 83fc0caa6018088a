package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Backup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Control Panel, Database Backup: Backup Now writes a dump into the backups folder, Remove deletes it with its entry. */
public class DatabaseBackupRemoveTest {

	@Test
	public void removingABackupDeletesItsFile() throws Exception {
		AirControlServer server = new AirControlServer();
		server.serverSettings.dbBackupsFolder = Files.createTempDirectory("ac-backups").toString();
		DeviceRestoreTaskTest.openTestStorage(server);
		server.storage.getBacklog().clear(); // as the start does: the folder is read and watched
		AirControlServer2 handle = (AirControlServer2) server.serverHandle;
		try {
			assertEquals("backup_created_message", handle.getBackupStatus());
			Backup backup = server.getBackupGroup().<Backup>collectNodesByClass(Backup.class).get(0);
			assertTrue(new File(backup.filePath).exists());
			// the folder watcher tells the backup store's listeners what happens to the files
			List<String> seen = new CopyOnWriteArrayList<>();
			server.storage.getBacklog().addListener(new BoardListener() {
				public void onAdded(StoredItem item) { seen.add("added " + item.name); }
				public void onUpdated(StoredItem item) { seen.add("updated " + item.name); }
				public void onRemoved(StoredItem item) { seen.add("removed " + item.name); }
			});
			Thread.sleep(2500);
			seen.clear();
			Files.write(Paths.get(backup.filePath), new byte[] { 0 }, StandardOpenOption.APPEND);
			awaitEvent(seen);
			assertEquals(Arrays.asList("updated " + backup.fileName), seen);
			seen.clear();

			handle.removeIds(Arrays.asList(backup.id));
			assertFalse(server.hasNode(backup.id));
			assertFalse(new File(backup.filePath).exists());
			awaitEvent(seen);
			assertEquals(Arrays.asList("removed " + backup.fileName), seen);
		} finally {
			handle.stop();
		}
	}

	private static void awaitEvent(List<String> seen) throws InterruptedException {
		for (int i = 0; i < 50 && seen.isEmpty(); i++) {
			Thread.sleep(100);
		}
	}
}
