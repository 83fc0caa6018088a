/*
 * Holds a system configuration payload with an enabled flag and a port, serialized under tags 1 to
 * 3 and read back in the same order.
 */
package unnamed;

public class SystemConfigData implements BinarySerializable
{
	public boolean enabled;
	public int port;
	
	public byte[] payload;
		
	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeBoolean(enabled, 1);
		bs.writeInt(port, 2);
		bs.writeObject(payload, 3);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		enabled = bs.readBoolean(1);
		port = bs.readInt(2);
		payload = (byte[])bs.readObject(3, null);
	}
}
