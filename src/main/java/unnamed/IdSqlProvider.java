/*
 * Returns SQL templates for tables keyed by an integer id. {0} takes the table, and for
 * MULTI_DELETE {1} takes a prepared comma-separated id list.
 */
package unnamed;

public class IdSqlProvider implements SqlProvider
{
    @Override
    public String getSql(QueryType queryType)
    {
        switch(queryType)
        {
            case SELECT:
                return "SELECT * FROM {0}";
            case MULTI_DELETE:
                return "DELETE FROM {0} WHERE id IN ({1})";
            case UPDATE:
                return "UPDATE {0} SET deviceid = ?, timestamp = ?, data = ?  WHERE id = ?";
            case LATEST_SELECT:
                // Yields the highest stored id, or SQL NULL when the table is empty.
                return "SELECT max(id) FROM {0}";
            default:
                throw new DatabaseException("Sql '" + queryType + "' query not supported.");
        }
    }
}
