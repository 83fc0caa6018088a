/*
 * Gives SELECT and REPLACE patterns for the regulatory domain table; REPLACE empties the table and
 * inserts one blob, so it holds a single row.
 */
package unnamed;

public class RegDomainSqlQueries implements SqlProvider {
    @Override
    public String getSql(QueryType key) {
        switch (key) {
            case SELECT:
                return "SELECT * FROM {0} ";
            case REPLACE:
                return " TRUNCATE TABLE {0};  INSERT INTO {0} VALUES(?) ";
            default:
                throw new DatabaseException("Sql '" + key + "' query not supported.");
        }
    }
}
