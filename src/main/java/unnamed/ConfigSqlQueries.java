/*
 * Maps each supported query type to a MessageFormat pattern in which {0} is the table name and {1}
 * the joined id list; any other type throws DatabaseException.
 */
package unnamed;

/**
 * SQL queries for the configuration backup table.
 */
public class ConfigSqlQueries implements SqlProvider {
    @Override
    public String getSql(QueryType key) {
        switch (key) {
            case SELECT:
                return "SELECT * FROM {0}";
            case MULTI_SELECT:
                return "SELECT * FROM {0} WHERE configId IN ({1})";
            case INSERT:
                return "INSERT INTO {0} values(?, ?, ?, ?)";
            case COUNT:
                return "SELECT max(configId) FROM {0}";
            default:
                throw new DatabaseException("Sql '" + key + "' query not supported.");
        }
    }
}
