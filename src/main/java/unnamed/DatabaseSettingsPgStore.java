/*
 * Saves a DatabaseSettings object by serializing it with Gson into a PostgreSQL jsonb value and
 * binding it as the only parameter of the UPDATE template, with the settings table name put into
 * the template's {0} placeholder.
 */
package unnamed;

import com.alvavia.ac.storage.DatabaseSettings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

import lombok.SneakyThrows;
import org.postgresql.util.PGobject;

public final class DatabaseSettingsPgStore extends BaseSettingsStore {

    @Override
    @SneakyThrows
    public final void applySettings(DatabaseSettings databaseSettings) {
        try (Database handle = connections) {
            Connection c = handle.getConnection();
            final String sql = MessageFormat.format(queries.getSql(QueryType.UPDATE), settingsTable);
            try (PreparedStatement preparedStatement = c.prepareStatement(sql)) {

                final PGobject dataObject = new PGobject();
                dataObject.setType("jsonb");
                dataObject.setValue(gson.toJson(databaseSettings, DatabaseSettings.class));
                preparedStatement.setObject(1, dataObject);
                preparedStatement.execute();
                // The commit runs only after execute succeeds. On SQLException the handle is
                // rolled back, the error is logged and the exception is rethrown; SneakyThrows
                // lets it leave without a throws clause.
                handle.commit();
            } catch (SQLException e) {
                handle.rollback();
                DatabaseException.logError("Failed to save database settings", e);
                throw e;
            }
        }
    }
}
