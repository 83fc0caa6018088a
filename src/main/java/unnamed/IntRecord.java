/*
 * Holds a single int that is written and read through BinarySerializer; loadFromBinary must read
 * with the same second argument that saveAsBinary writes with, or the value will not round-trip.
 */
package unnamed;

public class IntRecord extends TreeListener {

	public int value;

	/**
	 * value stays 0 until it is set or loaded.
	 */
	public IntRecord() {
	}

	public IntRecord(int i) {
		value = i;
	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer) {
		binaryserializer.writeInt(value, 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer) {
		value = binaryserializer.readInt(1);
	}
}
