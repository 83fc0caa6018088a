/*
 * Returns SQL templates for tables read and deleted by timestamp. {1} takes either one timestamp
 * or a comma-separated list, depending on the query type.
 */
package unnamed;

public class TimestampSqlProvider implements SqlProvider
{
    @Override
    public String getSql(QueryType queryType)
    {
        switch(queryType)
        {
            case LATEST_SELECT:
                // Returns every row sharing the largest timestamp, since several rows can hold it.
                return "SELECT * FROM {0} WHERE timestamp in (SELECT max(timestamp) FROM {0})";
            case MULTI_SELECT:
                return "SELECT * FROM {0} WHERE timestamp in ({1})";
            case SINGLE_SELECT:
                return "SELECT * FROM {0} WHERE timestamp = {1}";
            case DELETE:
                // DELETE empties the whole table, while MULTI_DELETE removes the rows of one
                // timestamp.
                return "TRUNCATE TABLE {0}";
            case MULTI_DELETE:
                return " DELETE FROM {0} WHERE timestamp = {1}";
            case ITERATOR:
                return "SELECT DISTINCT timestamp FROM {0} ORDER BY timestamp DESC";
            default:
                throw new DatabaseException("Sql '" + queryType + "' query not supported.");
        }
    }
}
