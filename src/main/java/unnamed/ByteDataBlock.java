/*
 * Holds a byte array with width, height and count fields, and saves or loads them through a
 * BinarySerializer under keys 1 to 4; offset and indices are not serialized.
 */
package unnamed;

public class ByteDataBlock implements BinarySerializable {
	public int width, height, count, offset;
	public byte[] data;
	public int[] indices;

	/**
	 * Sums data[0] through data[length - 33]: for length 35 that is data[0] + data[1] + data[2],
	 * and length 32 yields 0.
	 */
	public final int sumBytesBefore(int length) {
		int bytes = 0;
		if(length == 32) return 0;

		for(int i = length - 33; i >= 0; --i) bytes += this.data[i];

		return bytes;
	}

	@Override
	public void saveAsBinary(BinarySerializer stream) {
		stream.writeInt(this.width, 1);
		stream.writeInt(this.height, 2);
		stream.writeInt(this.count, 3);
		stream.writeObject(this.data, 4);
	}

	@Override
	public void loadFromBinary(BinarySerializer stream) {
		this.width = stream.readInt(1);
		this.height = stream.readInt(2);
		this.count = stream.readInt(3);
		this.data = (byte[])stream.readObject(4, null);
	}
}
