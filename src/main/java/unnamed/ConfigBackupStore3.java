/*
 * Persists configuration backups in one JDBC table, one row per backup holding its id, device id,
 * a JSON copy of the object and the gzipped content bytes. init must run first: it builds Gson,
 * takes the SQL provider and database from the migration context, puts the table name under the
 * schema and runs the CREATE statement. Reads go through queryBackups, which rebuilds each backup
 * from the JSON and then sets id, device id and content from their own columns. Every public data
 * method is synchronized on the store.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores device configuration backups on JDBC database.
 * Backup content is kept gzipped.
 */
public abstract class ConfigBackupStore3 implements ConfigBackupStore2 {
    public Gson gson;
    public SqlProvider queries;
    public Database connections;

    public String tableName = "config_backup";

    /**
     * Sets up the store dependencies and creates the backup table.
     */
    public final void init(MigrationContext ctx) {
        GsonBuilder builder = new GsonBuilder();
        // Only fields marked with Expose are written to or read from the JSON column.
        builder.excludeFieldsWithoutExposeAnnotation();

        this.gson = builder.create();
        this.queries = ctx.handler;
        this.connections = ctx.connection;
        // Joined with the current tableName, so the default "config_backup" ends up under
        // ctx.schemaName.
        this.tableName = StoreUtils.joinPath(ctx.schemaName, tableName);

        String saveStmt = MessageFormat.format(queries.getSql(QueryType.CREATE), tableName);
        this.connections.execute(saveStmt);
    }

    @Override
    @SneakyThrows
    public final synchronized int allocateDataChunk() {
        try (Database db = connections;
             Statement stmt = db.getConnection().createStatement();
             ResultSet result = stmt.executeQuery(MessageFormat.format(queries.getSql(QueryType.COUNT), tableName))) {
            // Returns column 1 of the COUNT pattern, which ConfigSqlQueries defines as
            // max(configId): with ids 3, 7 and 9 stored the result is 9. On an empty table max
            // yields SQL NULL, which getInt reads as 0, and a SQLException also gives 0.
            if (result.next()) {
                return result.getInt(1);
            }
        } catch (SQLException e) {
            DatabaseException.logError("Failed to extract backups count.", e);
        }
        return 0;
    }

    @Override
    @SneakyThrows
    public synchronized void put(ConfigurationBackup payload) {
        try (Database db = connections) {
            Connection conn = db.getConnection();
            String sql = MessageFormat.format(queries.getSql(QueryType.INSERT), tableName);
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                // The parameter order must match the four INSERT columns: id, device id, JSON,
                // gzipped bytes.
                stmt.setInt(1, payload.id);
                stmt.setInt(2, payload.devId);
                stmt.setString(3, gson.toJson(payload));
                stmt.setBytes(4, payload.configContentGzipped);

                stmt.execute();
                db.commit();
            } catch (SQLException e) {
                // The failed insert is rolled back and the SQLException is rethrown; SneakyThrows
                // lets it leave without a throws clause.
                db.rollback();
                DatabaseException.logError("Failed to write configuration.", e);
                throw e;
            }
        }
    }

    @Override
    public final synchronized ConfigurationBackup getById(int id) {
        List<Integer> ids = Collections.singletonList(id);
        String query = MessageFormat.format(queries.getSql(QueryType.MULTI_SELECT), tableName, StoreUtils.joinIds(ids));
        Map<Integer, ConfigurationBackup> result = queryBackups(query);
        if (!result.isEmpty()) {
            // The IN list holds one id, so the map has at most one entry; null means no row
            // matched.
            return result.values().iterator().next();
        }
        return null;
    }

    @Override
    public final synchronized Map<Integer, ConfigurationBackup> getByIds(List<Integer> ids) {
        String query = MessageFormat.format(queries.getSql(QueryType.MULTI_SELECT), tableName, StoreUtils.joinIds(ids));
        return queryBackups(query);
    }

    @Override
    public final synchronized Map<Integer, ConfigurationBackup> getAll() {
        String query = MessageFormat.format(queries.getSql(QueryType.SELECT), tableName);
        return queryBackups(query);
    }

    @SneakyThrows
    private Map<Integer, ConfigurationBackup> queryBackups(final String query) {
        Map<Integer, ConfigurationBackup> result = new HashMap<>();
        try (Database db = connections;
             Statement stmt = db.getConnection().createStatement();
             ResultSet rst = stmt.executeQuery(query)) {

            while (rst.next()) {
                // The JSON in column 3 gives the object, and columns 1, 2 and 4 then replace
                // whatever id, devId and content it carried.
                ConfigurationBackup backup = gson.fromJson(rst.getString(3), ConfigurationBackup.class);

                backup.id = rst.getInt(1);
                backup.devId = rst.getInt(2);
                backup.configContentGzipped = rst.getBytes(4);

                // Keyed by id, so a repeated id keeps the last row read.
                result.put(backup.id, backup);
            }
        } catch (SQLException e) {
            // A SQLException ends the loop, and the rows read before it are still returned.
            DatabaseException.logError("Failed to extract configuration backups", e);
        }
        return result;
    }
}
