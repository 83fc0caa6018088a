/*
 * Stores device alerts. setAlerts bulk-writes a list through BinaryTableCopier, with
 * AlertRowWriter encoding each row. setAlertIds deletes the listed ids in one statement.
 * getAlertCount reads a single integer from the LATEST_SELECT query. Both SQL methods use the
 * shared database in try-with-resources, and on SQLException they roll back and log rather than
 * throw.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.List;

/**
 * Access implementation for device alerts.
 */
public final class AlertTable extends AbstractAlertStore {

    @Override
    public final void init(MigrationContext migrationHandler) {
        super.init(migrationHandler);
    }

    @Override
    public final void setAlerts(List<Alert> metrics) {
        // AlertRowWriter encodes columns 0 to 2 as id, device id and epoch-microsecond time, and
        // any other column as the 0x01-prefixed JSON it built in sizeOf.
        BinaryTableCopier<Alert> tableCopier = new BinaryTableCopier<>(tableName, 0, 4, new AlertRowWriter(this));
        tableCopier.truncateSql = "";
        tableCopier.writeBatch(metrics, database);
    }

    @Override
    public final void setAlertIds(List<Integer> ids) {
        try (Database database = this.database) {
            Connection connection = database.getConnection();

            try (Statement statement = connection.createStatement()) {
                // The ids are joined into the query text by StoreUtils.joinIds and passed as the
                // second format argument after the table name.
                statement.execute(MessageFormat.format(queries.getSql(QueryType.MULTI_DELETE),
                                                       tableName,
                                                       StoreUtils.joinIds(ids)));
                database.commit();
            } catch (SQLException ex) {
                database.rollback();
                DatabaseException.logError("Failed to delete alerts", ex);
            }
        }
    }

    @Override
    public final int getAlertCount() {
        try (Database database = this.database) {
            Connection connection = database.getConnection();

            try (Statement statement = connection.createStatement()) {
                ResultSet resultSet = statement.executeQuery(MessageFormat.format(queries.getSql(QueryType.LATEST_SELECT), tableName));

                try (resultSet) {
                    if (resultSet.next()) {
                        // Only the first column of the first row is read, and an empty result
                        // falls through to return 0.
                        return resultSet.getInt(1);
                    }
                }
            } catch (SQLException ex) {
                database.rollback();
                DatabaseException.logError("Failed to update node", ex);
            }
        }

        // The result is 0 both for an empty result and after an SQL failure.
        return 0;
    }
}
