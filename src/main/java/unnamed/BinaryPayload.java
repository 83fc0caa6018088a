/*
 * Byte payload that writes data under tag 1 and extraData under tag 2, where extraData is
 * encrypted with the EncodedBytesA key on save and decrypted with the same key on load. Tags and
 * key must stay matched between the two methods.
 */
package unnamed;

public class BinaryPayload implements BinarySerializable {
	public byte[] data;
	public byte[] extraData;

	public BinaryPayload() {
	}
	
	public BinaryPayload(byte[] array) {
		data = array;
	}

	@Override
	public void saveAsBinary(BinarySerializer stream) {
		stream.writeObject(data, 1);
		stream.writeObject(SharedUtils.encryptFrame(extraData, EncodedBytesA.getDecoded()), 2);
	}

	@Override
	public void loadFromBinary(BinarySerializer stream) {
		data = (byte[])stream.readObject(1, null);
		extraData = SharedUtils.decryptFrame((byte[])stream.readObject(2, null), EncodedBytesA.getDecoded());
	}
	
	/** Returns true if the given bytes begin with the same bytes as this payload's data. */
	public final boolean startsWith(byte[] bytes) {
		// The loop reads bytes up to data.length, so bytes must be at least that long.
		for(int i = 0; i!=data.length; i++)
			if(bytes[i]!=data[i])
				return false;
		
		return true;
	}
}
