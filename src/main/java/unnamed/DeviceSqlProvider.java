/*
 * Returns MessageFormat SQL templates for the device authentication table, with {0} for the table
 * and {1} for a device id. Any other query type throws DatabaseException.
 */
package unnamed;

public class DeviceSqlProvider implements SqlProvider
{
    @Override
    public String getSql(QueryType queryType)
    {
        switch(queryType)
        {
            case SELECT:
                return "SELECT * FROM {0}";
            case DELETE:
                return "DELETE FROM {0} WHERE deviceId = {1}";
            case UPDATE:
                return "UPDATE {0} SET data = ? WHERE deviceId = ?";
            case INSERT:
                // Assumes the table has exactly two columns, in the order id then data.
                return "INSERT INTO {0} VALUES(?, ?)";
            default:
                throw new DatabaseException("Sql '" + queryType + "' query not supported.");
        }
    }
}
