package unnamed;

import java.util.List;

public final class ValueBatchWriter extends SharedKeyStore
{
    /**
     * Write a batch of value payloads to the database.
     *
     * <p>Uses a {@link BinaryTableCopier} with {@link ValueRowCodec} to
     * write three columns per payload: the checksum of the data, the raw
     * data and the text produced from the payload's extra data.</p>
     *
     * @param entries list of binary payloads to persist
     */
    @Override
    public final void setSegments(List<BinaryPayload> entries)
    {
        // A new codec is created for each batch, because the codec caches bytes between calls.
        new BinaryTableCopier<BinaryPayload>(tableName, 0, 3,
                new ValueRowCodec(this, (byte) 0)).writeBatch(entries, database);
    }
}
