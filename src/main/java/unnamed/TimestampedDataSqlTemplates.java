/*
 * For CREATE, builds a table of bytea data rows keyed by the timestamp and device id together, so
 * a device can have at most one row per timestamp. Other query types come from
 * TimestampSqlProvider.
 */
package unnamed;

public final class TimestampedDataSqlTemplates extends TimestampSqlProvider {

    @Override
    public final String getSql(QueryType queryType) {
        String CREATE = "CREATE TABLE IF NOT EXISTS {0} (" +
                "timestamp timestamp, " +
                "deviceId int, " +
                "data bytea, " +
                "PRIMARY KEY (timestamp, deviceId))";

        if (QueryType.CREATE.equals(queryType)) {
            return CREATE;
        }

        return super.getSql(queryType);
    }
}
