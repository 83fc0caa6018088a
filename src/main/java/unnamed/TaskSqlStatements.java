/*
 * Task-log SQL provider whose CREATE makes taskId a primary key referencing nodeId in table {1},
 * so deleting that node deletes its row; other types use the superclass.
 */
package unnamed;

public final class TaskSqlStatements extends TaskLogQueries
{
    @Override
    public final String getSql(QueryType queryType)
    {
        if (QueryType.CREATE.equals(queryType))
        {
            return "CREATE TABLE IF NOT EXISTS {0} (taskId integer PRIMARY KEY " +
                   "REFERENCES {1} (nodeId) ON DELETE CASCADE, timestamp timestamp, data bytea)";
        }
        return super.getSql(queryType);
    }
}
