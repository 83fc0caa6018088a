package unnamed;

import java.sql.Connection;

import javax.sql.DataSource;

// Counts nested users of the shared connection; only the outermost one commits and closes it.
public final class NestedDatabase extends Database
{
    /**
     * Raised by each getConnection() and lowered by each close(); 0 means no user holds the
     * connection.
     */
    private int depth;

    public NestedDatabase(DataSource ds)
    {
        super(ds);
    }

    @Override
    public final Connection getConnection()
    {
        ++this.depth;
        return super.getConnection();
    }

    @Override
    public final void commit()
    {
        // Inner users skip commit; with depth 2 the commit waits until the outer user is back at
        // depth 1.
        if(this.depth <= 1)
        {
            super.commit();
        }

    }

    @Override
    public final void close()
    {
        // An unmatched close() takes depth below zero, after which the connection is never closed
        // here.
        --this.depth;
        if(this.depth == 0)
        {
            super.close();
        }

    }
}
