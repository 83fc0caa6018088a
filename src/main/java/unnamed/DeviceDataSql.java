/*
 * Adds a CREATE template for a table keyed by integer deviceId with a bytea data column. Every
 * other query type is handled by DeviceSqlProvider.
 */
package unnamed;

/**
 * Device data table sql queries implementation.
 */
public final class DeviceDataSql extends DeviceSqlProvider {

    @Override
    public final String getSql(QueryType queryType) {
        if (QueryType.CREATE.equals(queryType)) {
            return "CREATE TABLE IF NOT EXISTS {0} (" +
                   "deviceId integer PRIMARY KEY, " +
                   "data bytea" +
                   ")";
        }

        return super.getSql(queryType);
    }

}
