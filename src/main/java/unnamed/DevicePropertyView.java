/*
 * Wraps a DeviceRecord for display and binary storage, and adds an SSH port, an ignore flag and a
 * hidden flag of its own. Property lookups answer ignoreDevice and sshPort here and pass every
 * other id to the wrapped record. Serialization writes the record and the three extra fields under
 * tags 1 to 4.
 */
package unnamed;

public class DevicePropertyView extends DefaultPropertyAccess implements BinarySerializable
{
	public DeviceRecord record;	
	
	public int sshPort;
	public boolean ignoreDevice;
	
	public boolean hidden;
	
	public DevicePropertyView() { }
	
	/**
	 * Binds the record to the controller's live device before copying its SSH port, so record.id
	 * must resolve to a device or the port read fails.
	 */
	public DevicePropertyView(DeviceRecord record, AbstractServerModel controller) {
		record.device = controller.getDeviceById(record.id);
		this.record = record;
		this.sshPort = record.device.getSshPort();
	}
	
	@Override
	public Object getProperty(String propId) {
		if(propId.equals("ignoreDevice")) {
			return ignoreDevice ? "Yes" : "No";
		}
		if(propId.equals("sshPort")){
			return sshPort;
		}
		return record.getProperty(propId);
	}
	
	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(record, 1);
		bs.writeInt(sshPort, 2);
		bs.writeBoolean(ignoreDevice, 3);
		bs.writeBoolean(hidden, 4);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		record = (DeviceRecord)bs.readObject(1, null);
		sshPort = bs.readInt(2);
		ignoreDevice = bs.readBoolean(3);
		hidden = bs.readBoolean(4);
	}
}
