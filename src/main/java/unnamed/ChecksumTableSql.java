/*
 * Adds a CREATE template for a table keyed by an integer crc with a jsonb data column. Other query
 * types fall back to BaseSql, which throws for any type it lacks.
 */
package unnamed;

/**
 * Checksum table sql queries implementation.
 */
public final class ChecksumTableSql extends BaseSql {

    @Override
    public final String getSql(QueryType queryType) {
        if (QueryType.CREATE.equals(queryType)) {
            return "CREATE TABLE IF NOT EXISTS {0} (" +
                   "crc integer PRIMARY KEY, " +
                   "data jsonb" +
                   ")";
        }
        return super.getSql(queryType);
    }
}
