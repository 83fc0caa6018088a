package unnamed;

import com.alvavia.ac.statstracker.ConfigurationBackup;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Holds configuration backups keyed by integer id.
 */
public interface ConfigBackupStore2 {
   public int allocateDataChunk();

   public void put(ConfigurationBackup backup);

   public void putAll(Collection<ConfigurationBackup> backups);

   /**
    * The backup stored under the id, or null.
    */
   public ConfigurationBackup getById(int id);

   public Map<Integer, ConfigurationBackup> getByIds(List<Integer> ids);

   public Map<Integer, ConfigurationBackup> getAll();
}
