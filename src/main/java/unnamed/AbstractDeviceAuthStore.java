/*
 * Keeps device authentication blobs in a table keyed by device id and tracks in knownIds which ids
 * have a row. init runs the provider's CREATE statement. getRecords reloads every row and resets
 * knownIds. putRecord chooses UPDATE or INSERT by looking in knownIds, so getRecords needs to run
 * before puts for that choice to match the table. removeRecord deletes a row and drops its id.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class AbstractDeviceAuthStore implements RecordStore
{
    public String tableName = "device_auth_info";
    public Database database;
    private SqlProvider queries;
    /**
     * Ids taken to have a row. It is only as current as the last getRecords call plus later puts
     * and removes.
     */
    public Collection<Integer> knownIds = new HashSet<>();

    public final void init(MigrationContext node)
    {
        this.queries = node.handler;
        this.database = node.connection;
        this.tableName = StoreUtils.joinPath(node.schemaName, this.tableName);
        // CREATE runs unconditionally. A failure is rolled back and logged by Database.execute
        // rather than thrown.
        String query = MessageFormat.format(this.queries.getSql(QueryType.CREATE), this.tableName);
        this.database.execute(query);
    }

    @Override
    public final Map<Integer, DeviceRecord> getRecords()
    {
        Map<Integer, DeviceRecord> records = new HashMap<>();

        try(Database database = this.database; Statement stmt = database.getConnection().createStatement(); ResultSet result = stmt.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.SELECT), this.tableName))) {
            while(result.next())
            {
                DeviceRecord record = new DeviceRecord();
                record.id = result.getInt(1);
                record.blob = result.getBytes(2);
                // Rows hold the output of encrypt, and the flag marks the blob as not yet
                // decrypted.
                record.decrypted = false;
                records.put(record.id, record);
            }
        }
        catch(SQLException e)
        {
            DatabaseException.logError("Failed to extract authentication information", e);
        }

        // knownIds is replaced even after a failed read, leaving only the ids seen before the
        // error.
        this.knownIds.clear();
        this.knownIds.addAll(records.keySet());
        return records;
    }

    @Override
    public final void removeRecord(int id)
    {
        // The id is turned into a string before formatting because MessageFormat would render a
        // number with grouping. For example, 1234 would become "1,234"; with DeviceSqlProvider
        // this call gives WHERE deviceId = 1234.
        String query = MessageFormat.format(this.queries.getSql(QueryType.DELETE), this.tableName, Integer.toString(id));
        this.database.execute(query);
        this.knownIds.remove(Integer.valueOf(id));
    }

    @Override
    public final void putRecord(int id, DeviceRecord record)
    {
        // The choice uses record.id, not the id argument. A known id gets an UPDATE of its blob;
        // any other id gets an INSERT.
        if(this.knownIds.contains(Integer.valueOf(record.id)))
        {
            try(Database database = this.database) {
                Connection conn = database.getConnection();
                String query = MessageFormat.format(this.queries.getSql(QueryType.UPDATE), this.tableName);
                try(PreparedStatement pStmt = conn.prepareStatement(query)) {
                    // encrypt runs right before binding, so the encrypted blob is what gets
                    // written. Binding blob first and id second follows the SET data = ? WHERE
                    // deviceId = ? order.
                    record.encrypt();
                    pStmt.setBytes(1, record.blob);
                    pStmt.setInt(2, record.id);
                    pStmt.execute();
                    database.commit();
                }
                catch(SQLException e)
                {
                    // The failed write is rolled back and logged; the caller gets no exception.
                    database.rollback();
                    DatabaseException.logError("Failed to update authentication information", e);
                }
            }
        }
        else
        {
            try(Database database = this.database) {
                Connection conn = database.getConnection();
                String query = MessageFormat.format(this.queries.getSql(QueryType.INSERT), this.tableName);
                try(PreparedStatement pstmtx = conn.prepareStatement(query)) {
                    record.encrypt();
                    // Binding id first and blob second follows the two-value VALUES(?, ?) order.
                    pstmtx.setInt(1, record.id);
                    pstmtx.setBytes(2, record.blob);
                    pstmtx.execute();
                    database.commit();
                }
                catch(SQLException e)
                {
                    database.rollback();
                    DatabaseException.logError("Failed to insert authentication information", e);
                }
            }

            // The id is recorded even when the INSERT failed, so the next put for it takes the
            // UPDATE path.
            this.knownIds.add(Integer.valueOf(record.id));
        }

    }

    @Override
    public final void beginTransaction()
    {
    }

    @Override
    public final void endTransaction()
    {
    }
}
