/*
 * Adds a CREATE template for an id-keyed table with deviceid, timestamp and jsonb data columns.
 * Other query types go to IdSqlProvider.
 */
package unnamed;

/**
 * Timestamped table sql queries implementation.
 */
public final class TimestampedTableSql extends IdSqlProvider {

    @Override
    public final String getSql(QueryType queryType) {
        if (QueryType.CREATE.equals(queryType)) {
            // Two statements travel in one string separated by a semicolon: the table creation and
            // an index on (deviceid, timestamp).
            return "CREATE TABLE IF NOT EXISTS {0} " +
                   "(id int PRIMARY KEY, " +
                   "deviceid int, " +
                   "timestamp timestamp, " +
                   "data jsonb);" +
                   "CREATE INDEX device_timestamp_index ON {0} (deviceid, timestamp);";
        }

        return super.getSql(queryType);
    }
}
