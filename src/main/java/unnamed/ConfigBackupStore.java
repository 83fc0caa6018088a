package unnamed;

import com.alvavia.ac.statstracker.ConfigurationBackup;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Legacy file store of configuration backups: each backup is the chunk numbered by its id.
 */
public final class ConfigBackupStore extends IndexedDatabase implements ConfigBackupStore2 {

	public ConfigBackupStore(String dir) {
		super(dir + File.separator + "ac_config_backups");
		writeInitialMeta();
	}

	/**
	 * The highest chunk number in use, chunk 0 being the meta block.
	 */
	@Override
	public int allocateDataChunk() {
		return Math.max(getEntryCount() - 1, 0);
	}

	@Override
	public void put(ConfigurationBackup backup) {
		writeRecord(backup.id, BinarySerializer.serializeToSink(backup));
	}

	@Override
	public void putAll(Collection<ConfigurationBackup> backups) {
		for (ConfigurationBackup backup : backups) {
			put(backup);
		}
	}

	@Override
	public ConfigurationBackup getById(int id) {
		byte[] bytes = id > 0 && id < getEntryCount() ? readChunk(id) : null;
		return bytes == null || bytes.length == 0 ? null : (ConfigurationBackup) BinarySerializer.deserializeBytes(bytes);
	}

	@Override
	public Map<Integer, ConfigurationBackup> getByIds(List<Integer> ids) {
		Map<Integer, ConfigurationBackup> result = new HashMap<Integer, ConfigurationBackup>();
		for (Integer id : ids) {
			ConfigurationBackup backup = getById(id);
			if (backup != null) {
				result.put(id, backup);
			}
		}
		return result;
	}

	@Override
	public Map<Integer, ConfigurationBackup> getAll() {
		Map<Integer, ConfigurationBackup> result = new HashMap<Integer, ConfigurationBackup>();
		for (int id = 1; id < getEntryCount(); id++) {
			ConfigurationBackup backup = getById(id);
			if (backup != null) {
				result.put(id, backup);
			}
		}
		return result;
	}
}
