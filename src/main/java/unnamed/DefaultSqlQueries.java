/*
 * Supplies the default SQL text for each QueryType, with {0} standing for the table name; only
 * CREATE, SELECT and DELETE are defined, and any other type throws DatabaseException.
 */
package unnamed;

public class DefaultSqlQueries implements SqlProvider {

    @Override
    public String getSql(QueryType r) {
        switch(r) {
            case CREATE:
                return "CREATE TABLE IF NOT EXISTS {0} (name text PRIMARY KEY, passwordHash text, bcryptHash text)";
            case SELECT:
                return "SELECT * FROM {0}";
            case DELETE:
                return "DELETE FROM {0}";
            default:
                throw new DatabaseException("Sql \'" + r + "\' query not supported.");
        }
    }
}
