/*
 * Holds one field's id, name, numeric value and string value, and writes or reads them through a
 * BinarySerializer with tags 1 to 4. loadFromBinary must use the same tag for each field as
 * saveAsBinary.
 */
package unnamed;

/**
 * Single field value object
 *
 */
public class SingleFieldValue implements BinarySerializable {

    private int fieldId;
    private String fieldName;
    private long value;
    private String strValue;

    /**
     * All fields keep their defaults until loadFromBinary fills them.
     */
    public SingleFieldValue() {

    }

    @Override
    public void saveAsBinary(BinarySerializer writer) {
        writer.writeInt(fieldId, 1);
        writer.writeLong(value, 2);
        writer.writeString(strValue, 3);
        writer.writeString(fieldName, 4);
    }

    @Override
    public void loadFromBinary(BinarySerializer reader) {
        fieldId = reader.readInt(1);
        value = reader.readLong(2);
        strValue = reader.readString(3);
        fieldName = reader.readString(4);
    }

    @Override
    public String toString() {
        return "SingleFieldValue [fieldId=" + fieldId + ", fieldName=" + fieldName + ", value=" + value + ", strValue="
            + strValue + "]";
    }

}
