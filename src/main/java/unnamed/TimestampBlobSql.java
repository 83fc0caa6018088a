/*
 * Supplies templates for a table keyed by timestamp with a bytea data column, and leaves other
 * query types to TimestampSqlProvider.
 */
package unnamed;

/**
 * Timestamp blob table sql queries implementation.
 */
public final class TimestampBlobSql extends TimestampSqlProvider {

    @Override
    public final String getSql(QueryType queryType) {
        switch (queryType) {
            case CREATE:
                return "CREATE TABLE IF NOT EXISTS {0} " +
                           "(timestamp timestamp PRIMARY KEY, " +
                           "data bytea" +
                           ")";
            case UPDATE:
                // The timestamp is formatted into the text as {1} and only the data is bound, so
                // the caller must pass a value that SQL reads as a timestamp literal.
                return "UPDATE {0} SET data = ? " +
                           "WHERE timestamp = {1}";
            case INSERT:
                return "INSERT INTO {0} " +
                           "VALUES({1}, ?)";
            default:
                return super.getSql(queryType);
        }
    }

}
