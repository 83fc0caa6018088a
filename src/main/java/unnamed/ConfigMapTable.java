/*
 * Saves a map of id strings to raw property bytes by bulk-copying its entries. ConfigMapRowWriter
 * parses each key as an int and stores each value as JSON.
 */
package unnamed;

import java.util.Map;

/**
 * Access for saved device properties.
 */
public final class ConfigMapTable extends BoardInfoStore {

    @Override
    public final void save(Map<String, byte[]> configMap) {
        new BinaryTableCopier<>(tableName,
                                0,
                                2,
                                new ConfigMapRowWriter(this)).writeBatch(configMap.entrySet(), connections);
    }

}
