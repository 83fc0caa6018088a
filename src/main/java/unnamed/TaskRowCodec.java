/*
 * Row codec for TaskDataStore that turns each TimedChannelGroup into three columns: the sort index
 * as 8-byte epoch microseconds, lastValue as a 4-byte int, and the bucket's own encoding.
 */
package unnamed;

import java.nio.ByteBuffer;

final class TaskRowCodec implements RecordCodec
{
    private byte[] cachedBytes;

    private TaskRowCodec(TaskDataStore ts)
    {
    }

    TaskRowCodec(TaskDataStore ts, byte b)
    {
        this(ts);
    }

    @Override
    public final byte[] serialize(int fieldIndex, Object item)
    {
        TimedChannelGroup group = (TimedChannelGroup) item;
        switch (fieldIndex)
         {
        case 0:
        {
            long epochMicros = StoreUtils.toEpochMicros(group.sortIndex);
            // ByteBuffer is big-endian by default, so a value of 1 is written as seven zero bytes
            // followed by 1.
            return ByteBuffer.allocate(8).putLong(epochMicros).array();
        }
        case 1:
        {
            return ByteBuffer.allocate(4).putInt(group.lastValue).array();
        }
        default:
        {
            // Returns the bytes cached by sizeOf, so sizeOf must be called for this
            // field first.
            return cachedBytes;
        }
      }
    }

    @Override
    public final int sizeOf(int fieldIndex, Object item)
    {
        TimedChannelGroup group = (TimedChannelGroup) item;
        switch (fieldIndex)
        {
        case 0:
            // These fixed widths match the 8-byte and 4-byte buffers built in serialize, so no
            // work is done here for the first two fields.
            return 8;

        case 1:
            return 4;
            
        default:
        {
            // Serializes the bucket once here and caches the result for serialize.
            ByteBuffer2 buf = new ByteBuffer2();
            group.onResult(buf, true);
            cachedBytes = buf.toByteArray();
            return cachedBytes.length;
        }
      }
    }
}
