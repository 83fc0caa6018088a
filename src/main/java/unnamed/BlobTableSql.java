/*
 * Adds a CREATE template for a table with a single bytea column named data, and leaves all other
 * query types to RegDomainSqlQueries.
 */
package unnamed;

/**
 * Blob table sql queries implementation.
 */
public final class BlobTableSql extends RegDomainSqlQueries {

    @Override
    public final String getSql(QueryType type) {
        if (QueryType.CREATE.equals(type)) {
            return "CREATE TABLE IF NOT EXISTS {0} (" +
                   "data bytea" +
                   ")";
        }
        return super.getSql(type);
    }

}
