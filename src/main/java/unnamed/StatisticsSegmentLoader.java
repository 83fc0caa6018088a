/*
 * Builds its SQL from a map of scale id to FieldRequest, adding one SELECT per request that has
 * pending timestamps, and maps each result row back to a scale through the static segmentsById
 * table. Rows are read with a GMT calendar, and each becomes a TimedChannelGroup whose bytes are
 * decoded before it is added to the list. Failures are logged and yield an empty list.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Reads stored statistic segments of several scales with a single UNION query
// and turns the result rows into TimedChannelGroup segments.
public final class StatisticsSegmentLoader extends ModelListenerAdapter {

    /**
     * Maps the scale id written into each SELECT back to its ScaleInfo; it holds the seconds,
     * minutes and hours scales, and a row whose id is missing gets a null scale.
     */
    public static Map<Integer, ScaleInfo> segmentsById =
            new HashMap<Integer, ScaleInfo>();

    static {
        segmentsById.put(
                Integer.valueOf(StatsTracker.SECONDS_SCALE.scaleId),
                StatsTracker.SECONDS_SCALE
        );

        segmentsById.put(
                Integer.valueOf(StatsTracker.MINUTES_SCALE.scaleId),
                StatsTracker.MINUTES_SCALE
        );

        segmentsById.put(
                Integer.valueOf(StatsTracker.HOURS_SCALE.scaleId),
                StatsTracker.HOURS_SCALE
        );
    }

    private Database connections;
    /**
     * Passed to getTimestamp so stored timestamps are read in this calendar's zone rather than the
     * JVM default.
     */
    private Calendar calendar;

    public StatisticsSegmentLoader(Database connections) {
        this.calendar = StoreUtils.newGmtCalendar();
        this.connections = connections;
    }

    public final List<TimedChannelGroup> loadSegments(
            Map<Integer, FieldRequest> requests
    ) {
        // The Database handle is closed when this block ends, including on the empty-list path.
        try (Database withConnection = this.connections) {
            Connection connection = withConnection.getConnection();
            StringBuilder builder = new StringBuilder();

            for (
                    Map.Entry<Integer, FieldRequest> request
                            : requests.entrySet()
            ) {
                FieldRequest req = request.getValue();

                // Requests with no pending timestamps add no SELECT.
                if (req.pendingKeys.isEmpty()) {
                    continue;
                }

                // UNION goes only between SELECTs, so none leads. For requests with keys 1 and 2
                // the result is SELECT 1 as scaleId, ... UNION SELECT 2 as scaleId, ...; plain
                // UNION also drops duplicate rows.
                builder = builder.length() > 0
                        ? builder.append(" UNION ")
                        : builder;

                // The map key becomes a constant first column, which is how each row is later
                // traced back to its scale.
                builder.append("SELECT ")
                        .append(request.getKey())
                        .append(" as scaleId,")
                        .append(" timestamp, deviceId, data")
                        .append(" FROM ")
                        .append(req.name)
                        .append(" WHERE timestamp in (")
                        .append(
                                StoreUtils.joinFormattedIds(
                                        req.pendingKeys
                                )
                        )
                        .append(") AND deviceId in (")
                        .append(
                                StoreUtils.joinIds(
                                        req.fieldIds
                                )
                        )
                        .append(")");
            }

            String sql = builder.toString();

            try (Statement statement = connection.createStatement()) {
                ArrayList<TimedChannelGroup> stats =
                        new ArrayList<TimedChannelGroup>();

                try (ResultSet set = statement.executeQuery(sql)) {
                    while (set.next()) {
                        // Columns are read by position in the order the SELECT lists them: scale
                        // id, timestamp, deviceId, data.
                        int scale =
                                set.getInt(1);

                        Timestamp timeStamp =
                                set.getTimestamp(
                                        2,
                                        this.calendar
                                );

                        ScaleInfo scaleInfo =
                                segmentsById.get(
                                        Integer.valueOf(scale)
                                );

                        // The row's timestamp in seconds becomes the segment's sort index.
                        int sortIndex =
                                Clock.toSeconds(timeStamp);

                        TimedChannelGroup segment =
                                new TimedChannelGroup();

                        segment.sortIndex = sortIndex;
                        segment.scale = scaleInfo;
                        segment.createFieldMap();
                        segment.lastValue =
                                set.getInt(3);
                        segment.data =
                                set.getBytes(4);
                        // Called only after sortIndex, scale, the field map and the raw bytes are
                        // set on the segment.
                        segment.decode();

                        stats.add(segment);
                    }
                }

                return stats;
            }
        } catch (SQLException e) {
            DatabaseException.logError(
                    "Failed to extract statistic segments.",
                    e
            );
            return Collections.emptyList();
        }
    }
}
