package unnamed;

/**
 * Computes the serialized size and bytes of an item, both shaped by an int parameter.
 */
public interface RecordCodec<T> {
    int sizeOf(int customParam, T item);

    /**
     * Serializes a data element
     *
     * @param param custom parameter
     * @param item  data element to serialize
     * @return bytes that contain serialized representation of item
     */
    byte[] serialize(int param, T item);
}
