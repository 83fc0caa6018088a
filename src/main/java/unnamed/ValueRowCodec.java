/*
 * Row codec for ValueBatchWriter that turns a BinaryPayload into three columns: a 4-byte CRC-32 of
 * the data, the data itself, and encryptToBase64 of the extra data as UTF-8.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class ValueRowCodec implements RecordCodec
{
    private byte[] cachedBytes;

    private ValueRowCodec(ValueBatchWriter store)
    {

    }

    ValueRowCodec(ValueBatchWriter store, byte b)
    {
        this(store);
    }

    @Override
    public final byte[] serialize(int fieldIndex, Object value)
    {
        BinaryPayload payload = (BinaryPayload) value;
        
        switch (fieldIndex)
        {
        case 0:
            // The checksum is recomputed on every call and written big-endian, while sizeOf
            // reports the matching width of 4 without computing it.
            return ByteBuffer.allocate(4)
                    .putInt(SharedUtils.crc32(payload.data)).array();
            
        case 1:
            // The payload's own array is returned, and sizeOf reports that same array's length for
            // this field.
            return payload.data;
            
        default:
            // Returns bytes cached by the last sizeOf call for this field, so sizing must
            // come first.
            return cachedBytes;
        }
    }

    @Override
    public final int sizeOf(int fieldIndex, Object value)
    {
        BinaryPayload payload = (BinaryPayload) value;
        
        switch (fieldIndex)
        {
        case 0:
            return 4;
            
        case 1:
            return payload.data.length;
            
        default:
            // Only this branch does real work while sizing, and its result is cached for
            // serialize; every index above 1 lands here.
            cachedBytes = ValueBatchWriter.encryptToBase64(payload.extraData)
                    .getBytes(StandardCharsets.UTF_8);
            
            return cachedBytes.length;
        }
    }
}
