/*
 * Wraps a byte array so it can be written and read through the binary serializer.
 */
package unnamed;

public final class ByteBlob implements BinarySerializable {
    public byte[] data;

    public ByteBlob() {
    }

    public ByteBlob(byte[] data) {
        this.data = data;
    }

    @Override
    public final void saveAsBinary(BinarySerializer serializer) {
        // Slot 2 always holds a null string. loadFromBinary reads it and drops it, so both sides
        // use the same slots.
        serializer.writeObject(data, 1);
        serializer.writeString((String) null, 2);
    }

    @Override
    public final void loadFromBinary(BinarySerializer serializer) {
        data = (byte[]) serializer.readObject(1, null);
        serializer.readString(2);
    }
}
