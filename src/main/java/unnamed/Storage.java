package unnamed;

import java.util.Map;

/**
 * Loads and saves a map of byte blobs keyed by string.
 */
public interface Storage {
   public Map<String, byte[]> load();

   public void save(Map<String, byte[]> items);
}
