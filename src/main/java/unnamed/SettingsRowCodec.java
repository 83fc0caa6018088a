/*
 * Row codec for SettingsBatchWriter that turns a BinaryStringPair into three columns: the key
 * encoded with the platform default charset, then the comment and the value as UTF-8.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Caches per-row bytes in sizeOf, so each field must be sized before it is encoded.
 */
final class SettingsRowCodec implements RecordCodec
{
    private byte[] nameBytes;
    private byte[] valueBytes;
    private byte[] extraBytes;
    
    private SettingsRowCodec(SettingsBatchWriter cw)
    {
    }

    SettingsRowCodec(SettingsBatchWriter cw, byte b)
    {
        this(cw);
    }

    @Override
    public final byte[] serialize(int fieldIndex, Object value)
    {
        // Each branch returns whatever the last sizeOf call for that index left behind, so before
        // any sizing every branch returns null.
        switch (fieldIndex)
        {
        case 0:
            return nameBytes;
            
        case 1:
            return valueBytes;
            
        default:
            return extraBytes;
        }
    }

    @Override
    public final int sizeOf(int fieldIndex, Object item)
    {
        BinaryStringPair pair = (BinaryStringPair) item;
        switch (fieldIndex)
        {
        // The default branch catches every index other than 0 and 1, so index 2 and any higher
        // index all encode the pair's value.
        default:
            extraBytes = pair.value.getBytes(StandardCharsets.UTF_8);
            return extraBytes.length;

        case 0:
            // getBytes() without a charset uses the platform default, so the key's byte length can
            // differ from the UTF-8 length of the same text.
            nameBytes = pair.key.getBytes();
            return nameBytes.length;

        case 1:
            valueBytes = pair.comment.getBytes(StandardCharsets.UTF_8);
            return valueBytes.length;
        }
    }
}
