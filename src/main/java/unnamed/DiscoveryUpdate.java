package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of a discovery task: devices found since the last update, each either a Device unknown
 * to the model or the id of a known one.
 */
public final class DiscoveryUpdate extends TreeListener {
	public int taskId;
	public int subnetRootId;
	public int scannedCount;
	public List<Object> newDevices = new ArrayList<Object>();
	public List<Integer> foundDevices = new ArrayList<Integer>();
	public List<Object> failedDevices = new ArrayList<Object>();

	public DiscoveryUpdate() {
	}

	public DiscoveryUpdate(int taskId) {
		this.taskId = taskId;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeInt(taskId, 1);
		bs.writeInt(subnetRootId, 2);
		bs.writeInt(scannedCount, 3);
		bs.writeObject(newDevices, 4);
		bs.writeObject(foundDevices, 5);
		bs.writeObject(failedDevices, 6);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		taskId = bs.readInt(1);
		subnetRootId = bs.readInt(2);
		scannedCount = bs.readInt(3);
		newDevices = bs.readObject(4, null);
		foundDevices = bs.readObject(5, null);
		failedDevices = bs.readObject(6, null);
	}
}
