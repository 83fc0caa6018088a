/*
 * Supplies the CREATE statement for the tagged-field table, an integer id primary key with a jsonb
 * field column, and passes every other query type to BasicSqlQueries.
 */
package unnamed;

public final class TaggedFieldSqlTemplates extends BasicSqlQueries {
    @Override
    public final String getSql(QueryType queryType) {
        String CREATE = "CREATE TABLE IF NOT EXISTS {0} (" +
                "id integer PRIMARY KEY, " +
                "field jsonb)";

        if (QueryType.CREATE.equals(queryType)) {
            return CREATE;
        }

        return super.getSql(queryType);
    }
}
