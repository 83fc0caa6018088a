package unnamed;

/**
 * A type that BinarySerializer writes and reads through its own tagged fields; it must be
 * registered with BinarySerializer.register and have a no-arg constructor.
 */
public interface BinarySerializable {
	void saveAsBinary(BinarySerializer bs);

	void loadFromBinary(BinarySerializer bs);
}
