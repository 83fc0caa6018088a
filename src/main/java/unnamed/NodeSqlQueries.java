/*
 * Supplies SQL templates for the node table: {0} is the table name, {1} is the id list for
 * MULTI_DELETE, and ? marks JDBC parameters. Query types without a case throw DatabaseException.
 */
package unnamed;

public class NodeSqlQueries implements SqlProvider {

    @Override
    public String getSql(QueryType action) {

        switch(action) {
            case DELETE:
                return "DELETE FROM {0}";
            case INSERT:
                return "INSERT INTO {0} VALUES (?, ?)";
            case SELECT:
                return "SELECT * FROM {0}";
            case SINGLE_SELECT:
                return "SELECT * FROM {0} WHERE nodeId = ?";
            case MULTI_DELETE:
                return "DELETE FROM {0} WHERE nodeId IN ({1})";
            case UPDATE:
                // The data parameter comes before the nodeId, and update binds them in that order.
                return "UPDATE {0} SET data = ? WHERE nodeId = ?";
            default:
                throw new DatabaseException("Sql '" + action + "' query not supported.");
        }
    }
}
