/*
 * Supplies MessageFormat templates whose {0} is the table name for the DELETE, INSERT and SELECT
 * query types; any other type throws DatabaseException.
 */
package unnamed;

public class BasicSqlQueries implements SqlProvider {

    @Override
    public String getSql(QueryType action) {

        switch(action) {
            case DELETE:
                return "DELETE FROM {0}";
            case INSERT:
                return "INSERT INTO {0} VALUES(?, ?)";
            case SELECT:
                return "SELECT * FROM {0}";
            default:
                throw new DatabaseException("Sql '" + action + "' query not supported.");
        }
    }
}
