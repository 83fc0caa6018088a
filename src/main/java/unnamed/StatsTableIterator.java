/*
 * Loads single rows of a StatsTable by time: extract takes an Integer time key, and loadRecordAt
 * runs the table's SINGLE_SELECT with the formatted timestamp and maps the row with the table's
 * readRecord.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

final class StatsTableIterator extends AbstractTimestampCache {

    private StatsTable table;

    StatsTableIterator(StatsTable table, String tableName, Database database, SqlProvider queries) {
        super(tableName, database, queries);

        this.table = table;
    }

    private BaseStatsNode loadRecordAt(int time) {
        // The Database is closed after each lookup; a SQL failure is logged and yields null.
        try (Database db = this.database) {
            Connection conn = db.getConnection();
            BaseStatsNode node;

            try (Statement statement = conn.createStatement()) {
                try (ResultSet rs = statement.executeQuery(
                        MessageFormat.format(this.table.queries.getSql(QueryType.SINGLE_SELECT), this.table.tableName, StoreUtils.formatTimestamp(time)))) {
                    node = this.table.readRecord(rs);
                }
            }

            return node;

        } catch (SQLException e) {
            DatabaseException.logError("Failed to load time segment", e);
            return null;
        }
    }

    @Override
    public final Object extract(String table, Object key) {
        // The key must be an Integer; any other type throws ClassCastException.
        int time = (Integer) key;
        return loadRecordAt(time);
    }
}
