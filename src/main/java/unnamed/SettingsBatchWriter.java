package unnamed;

import java.util.List;

/**
 * Writes a list of string pairs into the store's table with a
 * {@link BinaryTableCopier} and {@link SettingsRowCodec}.
 */
public final class SettingsBatchWriter extends AbstractUserStore
{
    /**
     * Write a batch of key/value pairs to the table.
     *
     * Creates a {@link BinaryTableCopier} with {@link SettingsRowCodec} and 3
     * columns:
     * <ul>
     *   <li>bytes from {@code key}</li>
     *   <li>UTF-8 bytes from {@code comment}</li>
     *   <li>UTF-8 bytes from {@code value}</li>
     * </ul>
     *
     * @param pairs list of pairs to persist
     */
    @Override
    public final void setItems(List<BinaryStringPair> pairs)
    {
        // A fresh codec is created for each batch, because it keeps per-row cached bytes.
        new BinaryTableCopier<BinaryStringPair>(tableName, 0, 3, new SettingsRowCodec(this, (byte) 0))
                .writeBatch(pairs, connectionProvider);
    }
}
