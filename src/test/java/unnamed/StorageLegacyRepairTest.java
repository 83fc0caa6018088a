package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.statstracker.ConfigurationBackup;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The legacy configuration backup store that --repairDatabases core repairs and --migrateData
 * reads.
 */
public class StorageLegacyRepairTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void backupsAreReadBackAfterTheIndexIsRebuilt() throws Exception {
		if (!BinarySerializer.isRegistered(121)) {
			ModelTypeRegistry.registerModelTypes();
		}
		String path = dir.getRoot().getPath();
		ConfigBackupStore store = new ConfigBackupStore(path);
		for (int id = 1; id <= 2; id++) {
			ConfigurationBackup backup = new ConfigurationBackup(10 + id, 1000 * id, new byte[] { (byte) id });
			backup.id = id;
			store.put(backup);
		}
		assertEquals(2, store.allocateDataChunk());
		store.syncAndClose();

		File index = new File(path, "ac_config_backups.idx");
		assertTrue(index.delete());
		store = new ConfigBackupStore(path);
		store.repairIndex();
		Map<Integer, ConfigurationBackup> all = store.getAll();
		assertEquals(2, all.size());
		assertEquals(12, all.get(2).devId);
		assertEquals(11, store.getByIds(Arrays.asList(1, 5)).get(1).devId);
		assertNull(store.getById(5));
		store.syncAndClose();
	}
}
