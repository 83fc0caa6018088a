/*
 * Wraps one int so it can be saved and loaded through a BinarySerializer.
 */
package unnamed;

public class IntValue extends TreeListener {
	public int value;

	public IntValue() {
		super();
	}

	public IntValue(int value) {
		super();
		this.value = value;
	}

	@Override
	public void saveAsBinary(BinarySerializer serializer) {
		// The same second argument, 1, is used for writing and reading, keeping both directions in
		// step.
		serializer.writeInt(this.value, 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer) {
		this.value = serializer.readInt(1);
	}
}
