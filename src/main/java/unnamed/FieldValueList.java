package unnamed;

import java.util.List;

/**
 * A list of field values sent or stored as one record.
 */
public class FieldValueList implements BinarySerializable {
	public List<FieldValues> values;

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(values, 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		values = (List<FieldValues>) bs.readObject(1, null);
	}
}
