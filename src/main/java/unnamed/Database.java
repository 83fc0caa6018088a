/*
 * Wraps a DataSource with one lazily opened connection that has auto-commit off, shared through
 * getConnection and released with close. execute runs a statement, then commits or rolls back and
 * closes the connection. tableExists and columnExists query metadata and also close it. A closed
 * connection is reopened on the next getConnection call.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public class Database implements AutoCloseable
{
    public DataSource dataSource;
    /**
     * Reused until closed. commit, rollback and close each do nothing when it is null or already
     * closed.
     */
    private Connection connection;

    public Database(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public final void execute(String query)
    {
        try(Statement statement = getConnection().createStatement()) {
            statement.execute(query);
            commit();
            // Closing after each statement means the next call opens a new connection from the
            // DataSource.
            close();
        }
        catch(SQLException e)
        {
            rollback();
            close();
            DatabaseException.logError("Failed to execute sql statement '" + query + "'", e);
        }

    }

    public Connection getConnection()
    {
        try
        {
            if(this.connection == null || this.connection.isClosed())
            {
                this.connection = this.dataSource.getConnection();
                // With auto-commit off, work on this connection is kept only once commit runs.
                this.connection.setAutoCommit(false);
            }

            return this.connection;
        }
        catch(SQLException e)
        {
            // Clearing the field makes the next call ask the DataSource again. This failure is
            // thrown, while most errors here are only logged.
            this.connection = null;
            throw new DatabaseException("Failed to open connection", e);
        }
    }

    @Override
    public void close()
    {
        try
        {
            if(this.connection != null && !this.connection.isClosed())
            {
                this.connection.close();
            }
        }
        catch(SQLException e)
        {
            DatabaseException.logError("Failed to close connection", e);
        }

    }

    public void commit()
    {
        try
        {
            if(this.connection != null && !this.connection.isClosed())
            {
                this.connection.commit();
            }
        }
        catch(SQLException e)
        {
            // A failed commit is rolled back so the connection does not keep half-applied changes,
            // and then it is logged.
            rollback();
            DatabaseException.logError("Failed to commit", e);
        }

    }

    public final void rollback()
    {
        try
        {
            if(this.connection != null && !this.connection.isClosed())
            {
                this.connection.rollback();
            }
        }
        catch(SQLException e)
        {
            Loggers2.serverLog.error("Failed to rollback.", e);
        }

    }

    public final boolean tableExists(String schema, String table)
    {
        // The connection is closed both by try-with-resources and by the finally close(). The
        // second does nothing because close skips a closed connection. The null catalog and null
        // type list do not narrow the match.
        try(Connection connection = getConnection(); ResultSet result = connection.getMetaData().getTables(null, schema, table, null)) {
            return result.next();
        }
        catch(SQLException e)
        {
            Loggers2.serverLog.error("Failed to open connection.", e);
            return false;
        }
        finally
        {
            close();
        }
    }

    public final boolean columnExists(String schema, String table, String column)
    {
        try(Connection connection = getConnection(); ResultSet result = connection.getMetaData().getColumns(null, schema, table, column)) {
            return result.next();
        }
        catch(SQLException e)
        {
            Loggers2.serverLog.error("Failed to open connection.", e);
            return false;
        }
        finally
        {
            close();
        }
    }
}
