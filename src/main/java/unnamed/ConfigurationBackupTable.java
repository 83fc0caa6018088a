/*
 * Writes configuration backups either one at a time through a prepared INSERT or in bulk through
 * BinaryTableCopier with ConfigurationBackupWriter. Both paths fill the same four columns: id,
 * device id, the whole backup as JSON, and the gzipped content as bytes. put commits only after
 * the insert runs. On SQLException it rolls back, logs and rethrows the error as
 * DatabaseException.
 */
package unnamed;

import com.alvavia.ac.statstracker.ConfigurationBackup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;

import org.postgresql.util.PGobject;

/**
 * Device configuration backup table implementation.
 */
public final class ConfigurationBackupTable extends ConfigBackupStore3 {

    @Override
    public final void put(ConfigurationBackup portableConfig) {
        try (Database database = this.connections) {
            Connection connection = database.getConnection();
            // The INSERT template for this table must have exactly four parameter markers, one for
            // each binding below.
            String sql = MessageFormat.format(queries.getSql(QueryType.INSERT), tableName);

            try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
                preparedStatement.setInt(1, portableConfig.id);
                preparedStatement.setInt(2, portableConfig.devId);

                // Wrapping the JSON in a PGobject typed jsonb makes the PostgreSQL driver send it
                // as jsonb instead of as a plain string parameter.
                PGobject pGobject = new PGobject();
                pGobject.setType("jsonb");
                pGobject.setValue(gson.toJson(portableConfig));
                preparedStatement.setObject(3, pGobject);
                preparedStatement.setBytes(4, portableConfig.configContentGzipped);
                preparedStatement.execute();
                // Commit only after execute succeeds; on failure the rollback leaves no partial
                // row and the error is passed on to the caller.
                database.commit();
            } catch (SQLException sqlException) {
                database.rollback();
                DatabaseException.logError("Failed to write configuration.", sqlException);
                throw new DatabaseException("Failed to write configuration.", sqlException);
            }
        }
    }

    @Override
    public final void putAll(Collection<ConfigurationBackup> values) {
        // In the bulk path the writer computes the JSON in sizeOf and prefixes it with a 0x01 byte
        // before serialize returns it.
        new BinaryTableCopier<>(tableName,
                                0,
                                4,
                                new ConfigurationBackupWriter(this)).writeBatch(values, connections);
    }

}
