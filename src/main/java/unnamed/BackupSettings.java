package unnamed;

import com.google.gson.annotations.Expose;

/**
 * One device entry of a configuration Tag: the device id (type), the id of the configuration
 * backup taken for it (interval) and the backup time, shown as a row of the restore list.
 */
public class BackupSettings extends DefaultPropertyAccess implements BinarySerializable {
	@Expose
	public int type;
	@Expose
	public int interval;
	@Expose
	public int backupTime;

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeInt(type, 1);
		bs.writeInt(interval, 2);
		bs.writeInt(backupTime, 3);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		type = bs.readInt(1);
		interval = bs.readInt(2);
		backupTime = bs.readInt(3);
	}

	@Override
	public Object getProperty(String name) {
		return name.equals("backupTime") ? backupTime : null;
	}

	@Override
	public String getPropertyAsText(String name) {
		return name.equals("backupTime") ? Clock.format(backupTime, Clock.DATE_TIME_FORMAT) : "";
	}
}
