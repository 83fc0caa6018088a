/*
 * Key/value pair with an optional comment that serializes itself as three tagged fields, each
 * encrypted with the EncodedBytesA key before writing and decrypted after reading.
 */
package unnamed;

public class BinaryStringPair implements BinarySerializable {

	public String key;
	public String value;
	public String comment;
	
	int flags;
	
	public BinaryStringPair() {
		super();
	}
	
	public BinaryStringPair(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void saveAsBinary(BinarySerializer writer) {
		final int TAG_KEY = 1;
		final int TAG_VALUE = 2;
		final int TAG_COMMENT = 3;
		// Tags 1, 2 and 3 here must match the ids that loadFromBinary reads.
		writer.writeObject(SharedUtils.encryptString(key, EncodedBytesA.getDecoded()), TAG_KEY);
		writer.writeObject(SharedUtils.encryptString(value, EncodedBytesA.getDecoded()), TAG_VALUE);
		writer.writeObject(SharedUtils.encryptString(comment, EncodedBytesA.getDecoded()), TAG_COMMENT);
	}

	@Override
	public void loadFromBinary(BinarySerializer reader) {
		key = SharedUtils.decryptToString((byte[]) reader.readObject(1, null), EncodedBytesA.getDecoded());
		value = SharedUtils.decryptToString((byte[]) reader.readObject(2, null), EncodedBytesA.getDecoded());
		// Tag 3 is read only if it comes next, so data lacking it still loads and comment stays
		// null.
		if (reader.peekTagId() == 3) {
			comment = SharedUtils.decryptToString((byte[]) reader.readObject(3, null), EncodedBytesA.getDecoded());
		}
	}
	
}
