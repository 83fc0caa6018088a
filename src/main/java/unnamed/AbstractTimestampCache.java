/*
 * Supplies the segment iterator with pending integer timestamps read from the table held in the
 * inherited name field, using the provider's ITERATOR query. The queue keeps the order the query
 * returns, which is newest first with TimestampSqlProvider.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.Queue;

public abstract class AbstractTimestampCache<T> extends SegmentIterator<T, Integer>
{
    Database database;
    private SqlProvider queries;

    public AbstractTimestampCache(String schema, Database database, SqlProvider provider)
    {
        super(schema);
        this.database = database;
        this.queries = provider;
    }

    @Override
    public final Queue<Integer> fetchPending()
    {
        Queue<Integer> pendingIterator = new LinkedList<>();

        // The Database is closed when the read ends. A SQL error is logged, and the queue then
        // holds only the timestamps read before it.
        try(Database database = this.database; Statement statement = database.getConnection().createStatement(); ResultSet result = statement.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.ITERATOR), this.name))) {
            while(result.next())
            {
                pendingIterator.add(result.getInt(1));
            }
        }
        catch(SQLException e)
        {
            DatabaseException.logError("Failed to retrieve segment timestamps.", e);
        }

        return pendingIterator;
    }
}
