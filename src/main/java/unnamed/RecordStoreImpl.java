package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Legacy file store of device authentication records, kept in memory and written as one list
 * to chunk 1 by sync; outside a transaction every change is synced at once.
 */
public final class RecordStoreImpl implements RecordStore {
	public IndexedDatabase database;
	private Map<Integer, DeviceRecord> records = new HashMap<Integer, DeviceRecord>();
	private int transactions;

	public RecordStoreImpl(String dir) {
		database = new IndexedDatabase(dir + File.separator + "ac_device_auth");
		database.writeInitialMeta();
		byte[] bytes = database.getEntryCount() > 1 ? database.readChunk(1) : null;
		if (bytes != null && bytes.length > 0) {
			for (DeviceRecord record : (List<DeviceRecord>) BinarySerializer.deserializeBytes(bytes)) {
				records.put(record.id, record);
			}
		}
	}

	@Override
	public synchronized Map<Integer, DeviceRecord> getRecords() {
		return new HashMap<Integer, DeviceRecord>(records);
	}

	@Override
	public synchronized void setRecords(Map<Integer, DeviceRecord> records) {
		this.records = new HashMap<Integer, DeviceRecord>(records);
		changed();
	}

	@Override
	public synchronized void removeRecord(int id) {
		records.remove(id);
		changed();
	}

	@Override
	public synchronized void putRecord(int id, DeviceRecord account) {
		records.put(id, account);
		changed();
	}

	@Override
	public synchronized void beginTransaction() {
		transactions++;
	}

	@Override
	public synchronized void endTransaction() {
		transactions--;
		changed();
	}

	public synchronized void sync() {
		BinarySerializer out = new BinarySerializer();
		out.writeObject(new ArrayList<DeviceRecord>(records.values()), 1);
		byte[] bytes = out.toByteArray();
		database.writeChunk(1, bytes, 0, bytes.length);
	}

	private void changed() {
		if (transactions == 0) {
			sync();
		}
	}
}
