/*
 * Carries a firmware binary and its version. Only version and data are serialized, under tags 1
 * and 2, and listener is passed to the upload call.
 */
package unnamed;

public final class FirmwareImage implements BinarySerializable
{
	public StateHolder listener;		public int version;		public byte[] data;		
	@Override
	public final void saveAsBinary(BinarySerializer bs) {
		bs.writeInt(version, 1);
		bs.writeObject(data, 2);
		
	}

	@Override
	public final void loadFromBinary(BinarySerializer bs) {
		version = bs.readInt(1);
		data = (byte[])bs.readObject(2, null);
		
	}
}
