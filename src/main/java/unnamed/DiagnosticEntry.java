package unnamed;

/** One label and value row of the server diagnostics, sent to the client. */
public class DiagnosticEntry implements BinarySerializable {
	public String label;
	public String value;

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeString(label, 1);
		bs.writeString(value, 2);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		label = bs.readString(1);
		value = bs.readString(2);
	}
}
