/*
 * Persistent storage for device credential records, keyed by device id. DeviceRecordStore loads
 * the whole map with getRecords and brackets batch changes with beginTransaction and
 * endTransaction.
 */
package unnamed;

import java.util.Map;

public interface RecordStore {

	public abstract Map<Integer, DeviceRecord> getRecords ();

	public abstract void setRecords (Map<Integer, DeviceRecord> records);

	public abstract void removeRecord (int id);

	public abstract void putRecord (int id, DeviceRecord account);
	
	
	public abstract void beginTransaction();

	public abstract void endTransaction();

}
