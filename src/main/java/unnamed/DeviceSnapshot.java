package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A credentials request of a task, sent to the session that started it. */
public final class DeviceSnapshot extends TreeListener {
	public List<DeviceRecord> devices = new ArrayList<DeviceRecord>();
	public List<DeviceRecord> unreachableDevices = new ArrayList<DeviceRecord>();
	public String name;
	public String description;
	public int requestToken;
	public int sessionId;

	public DeviceSnapshot() {
	}

	public DeviceSnapshot(int taskId, int sessionId) {
		this.requestToken = taskId;
		this.sessionId = sessionId;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(devices, 1);
		bs.writeObject(unreachableDevices, 2);
		bs.writeString(name, 3);
		bs.writeString(description, 4);
		bs.writeInt(requestToken, 5);
		bs.writeInt(sessionId, 6);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		devices = bs.readObject(1, null);
		unreachableDevices = bs.readObject(2, null);
		name = bs.readString(3);
		description = bs.readString(4);
		requestToken = bs.readInt(5);
		sessionId = bs.readInt(6);
	}
}
