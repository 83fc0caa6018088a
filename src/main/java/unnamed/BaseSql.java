/*
 * Supplies default SQL templates in which {0} is filled with the table name by MessageFormat.
 * Query types without a case here raise DatabaseException, so subclasses must handle CREATE
 * themselves.
 */
package unnamed;

/**
 * Default sql queries implementation.
 */
public class BaseSql implements SqlProvider {

    @Override
    public String getSql(QueryType queryType) {
        switch (queryType) {
            case SELECT:
                return "SELECT * FROM {0}";
            case DELETE:
                return "DELETE FROM {0}";
            case INSERT:
                return "INSERT INTO {0} " +
                           "VALUES(?, ?)";
            default:
                throw new DatabaseException("Sql '" + queryType + "' query not supported.");
        }
    }

}
