package unnamed;

/**
 * The opaque payload of one step of the client/server authentication exchange.
 */
public class AuthToken implements BinarySerializable {
	public byte[] data;

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(data, 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		data = (byte[]) bs.readObject(1, null);
	}
}
