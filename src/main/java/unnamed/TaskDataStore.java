/*
 * Stats table that stores a StatsSeries as one row per bucket through a BinaryTableCopier with
 * TaskRowCodec and reads such rows back into one series. Inserts give the copier an empty truncate
 * statement, while updates give it a delete built from the MULTI_DELETE template for the series'
 * position. readRecord rebuilds each bucket from a (timestamp, id, data) row and returns null when
 * no rows come back.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;

public final class TaskDataStore extends StatsTable<StatsSeries>
{
    public TaskDataStore(ScaleInfo scale, String tableName, Database connection, SqlProvider sqlProvider)
    {
        super(scale, tableName, connection, sqlProvider);
    }

    @Override
    public final void insertRecord(StatsSeries series)
    {
        final BinaryTableCopier<TimedChannelGroup> copier = new BinaryTableCopier<>(
                tableName, 0, 3, new TaskRowCodec(this, (byte) 0)
        );
        // An empty string is set explicitly for a new series, whereas updateRecord sets a delete
        // statement here before the same batch write.
        copier.truncateSql = "";
        copier.writeBatch(series.buckets.values(), connector);
    }

    @Override
    public final void updateRecord(StatsSeries series)
    {
        final BinaryTableCopier<TimedChannelGroup> copier = new BinaryTableCopier<>(
                tableName, 0, 3, new TaskRowCodec(this, (byte) 0)
        );

        String startStr = StoreUtils.formatTimestamp(series.position);
        // The template is filled with the table name as {0} and the formatted start as {1};
        // afterwards every single quote in the whole statement is doubled, including any the
        // template itself contains.
        String deleteSql = MessageFormat
                .format(queries.getSql(QueryType.MULTI_DELETE), tableName, startStr)
                .replace("'", "''");

        copier.truncateSql = deleteSql;
        copier.writeBatch(series.buckets.values(), connector);
    }

    @Override
    public final StatsSeries newRecord(int period, ScaleInfo scale)
    {
        return new StatsSeries(period, scale);
    }

    @Override
    public final StatsSeries readRecord(ResultSet record)
    {
        // Every rebuilt series takes the scale of the latest record rather than anything stored in
        // the rows.
        ScaleInfo scale = latest.spec;
        StatsSeries node = new StatsSeries(0, scale);
        boolean hasRows = false;
        try
        {
            while (record.next())
            {
                // Column 1 is read with the createdAt calendar, column 2 as the bucket id and
                // column 3 as the bucket's encoded bytes.
                Timestamp time = record.getTimestamp(1, createdAt);
                int id = record.getInt(2);
                byte[] data = record.getBytes(3);
                // position is overwritten on each row, so after the loop the series holds the last
                // row's time, while each bucket keeps its own row's time in sortIndex.
                node.position = Clock.toSeconds(time);
                TimedChannelGroup group = node.createBucket(id);
                group.data = data;
                group.length = data.length;
                group.decode();
                // The sort index is set to the same bucket time that serialize later writes back
                // as column 0.
                group.sortIndex = node.position;
                // Buckets are keyed by id, so a later row with the same id replaces the earlier
                // bucket.
                node.buckets.put(id, group);
                hasRows = true;
                // rows read back are stored already, so saveRecord updates them
                node.persisted = true;
            }
            // An empty result set gives null rather than an empty series.
            return hasRows ? node : null;
        } catch (SQLException sqlexception)
        {
            // sneakyThrow throws itself; the throw keyword only lets this compile, and the
            // SQLException leaves unwrapped although the method declares no checked exception.
            throw sneakyThrow(sqlexception);
        }
    }

    // rethrows the checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so it cannot fail and the original exception
        // object propagates.
        throw (T) thrown;
    }
}
