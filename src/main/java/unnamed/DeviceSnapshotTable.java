/*
 * Replaces stored device records by bulk-copying each record's id and blob through
 * DeviceSnapshotWriter. It then rebuilds knownIds from the same values, so afterwards the set
 * holds exactly the ids that were passed in.
 */
package unnamed;

import java.util.Map;

/**
 * Device snapshot table implementation.
 */
public final class DeviceSnapshotTable extends AbstractDeviceAuthStore {

    @Override
    public final void setRecords(Map<Integer, DeviceRecord> deviceSet) {
        new BinaryTableCopier<>(tableName,
                                0,
                                2,
                                new DeviceSnapshotWriter(this)).writeBatch(deviceSet.values(), database);
        knownIds.clear();

        for (DeviceRecord deviceRecord : deviceSet.values()) {
            knownIds.add(deviceRecord.id);
        }
    }

}
