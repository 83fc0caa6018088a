/*
 * Supplies the CREATE statement for the node table, an integer nodeId primary key with a jsonb
 * data column, and passes every other query type to NodeSqlQueries.
 */
package unnamed;

public final class NodeSqlTemplates extends NodeSqlQueries {
    @Override
    public final String getSql(QueryType queryType) {
        String CREATE = "CREATE TABLE IF NOT EXISTS {0} (" +
                "nodeId integer PRIMARY KEY, " +
                "data jsonb)";

        if (QueryType.CREATE.equals(queryType)) {
            return CREATE;
        }

        return super.getSql(queryType);
    }
}
