/*
 * Stores statistics time segments as binary blobs keyed by their timestamp, as a StatsTable
 * subclass. Writes serialize the node's event data into a byte buffer, put the formatted timestamp
 * into the SQL text, bind the bytes as the single parameter, then commit or roll back. readRecord
 * turns one result row back into a NodeEntry and marks it persisted.
 */
package unnamed;

import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;

/**
 * Stores time segments as serialized blobs.
 */
public final class TimeSegmentStore extends StatsTable {

    public TimeSegmentStore(ScaleInfo scale, String schema, Database connector, SqlProvider queries) {
        super(scale, schema, connector, queries);
    }

    public static NodeEntry createNode(int timestamp, ScaleInfo scale) {
        return new NodeEntry(timestamp, scale);
    }

    private static byte[] serialize(NodeEntry segment) {
        final ByteBuffer2 buf = new ByteBuffer2();
        // onResult writes the event data into buf; these bytes are what readRecord later passes to
        // readFields.
        segment.eventData.onResult(buf, true);

        return buf.toByteArray();
    }

    @Override
    @SneakyThrows
    public final void insertRecord(BaseStatsNode node) {
        // Only NodeEntry nodes are accepted; any other BaseStatsNode fails this cast with
        // ClassCastException.
        final NodeEntry segment = (NodeEntry) node;
        try (Database db = getConnector()) {
            Connection conn = db.getConnection();
            // The timestamp goes into the SQL text as {1}, while the blob is bound as parameter 1.
            String sql = MessageFormat.format(
                    queries.getSql(QueryType.INSERT),
                    tableName,
                    StoreUtils.formatTimestamp(segment.position));
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setBytes(1, serialize(segment));

                stmt.execute();
                db.commit();
            } catch (SQLException e) {
                // Failures are rolled back and logged, not rethrown.
                db.rollback();
                DatabaseException.logError("Failed to save time segment.", e);
            }
        }
    }

    @Override
    @SneakyThrows
    public final void updateRecord(BaseStatsNode node) {
        final NodeEntry segment = (NodeEntry) node;
        try (Database db = getConnector()) {
            Connection conn = db.getConnection();
            // Same binding as insertRecord, but with the UPDATE pattern for the row at
            // segment.position.
            String sql = MessageFormat.format(
                    queries.getSql(QueryType.UPDATE),
                    tableName,
                    StoreUtils.formatTimestamp(segment.position));
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setBytes(1, serialize(segment));

                stmt.execute();
                db.commit();
            } catch (SQLException e) {
                db.rollback();
                DatabaseException.logError("Failed to save time segment.", e);
            }
        }
    }

    @Override
    @SneakyThrows
    public final BaseStatsNode readRecord(ResultSet in) {
        // Each call advances the cursor by one row; null means the result set is exhausted.
        if (in.next()) {
            Timestamp timestamp = in.getTimestamp(1, createdAt);
            int lastTouched = Clock.toSeconds(timestamp);
            // Column 1 is read with the createdAt calendar and turned into seconds; the node
            // always gets EventStore.DAYS as its scale, whatever scale this table was built with.
            NodeEntry result = new NodeEntry(lastTouched, EventStore.DAYS);
            result.eventData.readFields(new ByteBuffer2(in.getBytes(2)));
            // Marked persisted right after loading, so a later save updates the stored row.
            result.persisted = true;
            return result;
        }

        return null;
    }

    @Override
    public final BaseStatsNode newRecord(int timestamp, ScaleInfo scale) {
        return createNode(timestamp, scale);
    }
}
