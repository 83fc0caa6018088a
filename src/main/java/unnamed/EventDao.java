/*
 * Reads stored events for a set of keys and rebuilds them as NodeEntry objects. listEvents fills
 * the MULTI_SELECT template with the request name and the pending keys, then reads each row's
 * timestamp and binary payload. Each payload is decoded into the entry's event data, and each
 * entry is marked as persisted on the DAYS scale.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class EventDao {

    private Database connection;
    private SqlProvider queries;
    private Calendar calendar;

    public EventDao(final Database connection, final SqlProvider sqlProvider) {
        // With a GMT calendar, getTimestamp reads stored times as GMT rather than in the JVM's
        // default time zone.
        this.calendar = StoreUtils.newGmtCalendar();
        this.connection = connection;
        this.queries = sqlProvider;
    }

    public List<NodeEntry> listEvents(final FieldRequest request) {
        try (final Database database = this.connection) {
            try (Statement statement = database.getConnection().createStatement()) {
                // {0} is filled with request.name and {1} with the pending keys joined by
                // joinFormattedIds.
                try (ResultSet rs = statement.executeQuery(MessageFormat.format(queries.getSql(QueryType.MULTI_SELECT), request.name, StoreUtils.joinFormattedIds(request.pendingKeys)))) {
                    ScaleInfo scale = EventStore.DAYS;
                    List<NodeEntry> entries = new ArrayList<NodeEntry>();

                    while (rs.next()) {
                        Timestamp timestamp = rs.getTimestamp(1, calendar);
                        byte[] data = rs.getBytes(2);

                        // The timestamp is turned into seconds, and every entry gets the DAYS
                        // scale whatever the request asked.
                        final NodeEntry st = new NodeEntry(Clock.toSeconds(timestamp), scale);
                        // Entries built here came from storage, so they are flagged as already
                        // persisted.
                        st.persisted = true;
                        st.eventData.readFields(new ByteBuffer2(data));

                        entries.add(st);
                    }

                    return entries;
                }
            }
        } catch (SQLException e) {
            DatabaseException.logError("Failed to retrieve events", e);
        }

        // On failure the error is logged and an empty list returned, the same result as a query
        // with no rows.
        return Collections.emptyList();
    }
}
