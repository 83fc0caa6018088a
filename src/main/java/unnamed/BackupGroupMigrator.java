/*
 * Adds two per-chain signal fields of the wlanIf group to the monitored field list, and adds a
 * report for each, with the argument 10, to every view whose monitoredFields array is non-empty.
 * sync reads the highest node id from the node registry's table. When that id is positive, it
 * stores a BackupGroup under parent 1 with the next id.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvavia.ac.model.nodes.BackupGroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public final class BackupGroupMigrator extends PropertyListUpdater {

    @Override
    protected final List<JsonObject> load() {
        List<JsonObject> items = new ArrayList<>();
        addFieldEntry(DeviceMetaFields.chain0Signal.kind, DeviceMetaFields.wlanIf, items);
        addFieldEntry(DeviceMetaFields.chain1Signal.kind, DeviceMetaFields.wlanIf, items);
        return items;
    }

    /**
     * The body is empty, so calls to this method have no effect in this class.
     */
    @Override
    protected final void addViewEntry(JsonElement monitoredFields, String reportName) {

    }

    @Override
    protected final void saveFields(Iterable<JsonObject> viewEntries) {

        PropertyNames monitoredFieldsQuery = new PropertyNames("json", "element", "monitoredFields");

        for (JsonElement view : viewEntries) {
            JsonElement monitoredFields = JsonPathUtil.findElement(view, monitoredFieldsQuery, null);
            // A view with no monitoredFields element, or with an empty one, gets no reports;
            // Gson's getAsJsonArray throws if the element is present but is not an array.
            if (monitoredFields != null && monitoredFields.getAsJsonArray().size() > 0) {
                addReport(DeviceMetaFields.chain0Signal.kind, 10, DeviceMetaFields.wlanIf, monitoredFields);
                addReport(DeviceMetaFields.chain1Signal.kind, 10, DeviceMetaFields.wlanIf, monitoredFields);
            }
        }
    }

    @Override
    public final void sync(MigrationContext migrationContext) {
        AbstractNodeStore nodes = (AbstractNodeStore) migrationContext.database.getNodeRegistry();
        int maxId = queryMaxNodeId(migrationContext, nodes.tableName);
        // A result of 0 covers both an empty table (SQL max gives NULL, which getInt reads as 0)
        // and a failed query, and in either case nothing is written. For example, a max of 41
        // gives the new group id 42.
        if (maxId > 0) {
            BackupGroup backupGroup = new BackupGroup();
            backupGroup.setParentId(1);
            backupGroup.setId(maxId + 1);
            nodes.updateNode(backupGroup);
        }
    }

    private static int queryMaxNodeId(MigrationContext migrationContext, String tableName) {
        // the connection itself stays open; only the statement and the database handle are closed
        try (Database db = migrationContext.connection; Statement st = db.getConnection().createStatement();) {
            String sqlQuery = new StringBuilder("SELECT max(nodeid) FROM ").append(tableName).toString();
            try (ResultSet rs = st.executeQuery(sqlQuery)) {
                // A max() query returns a single row, so the loop returns on its first pass.
                while (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (SQLException dae) {
            Loggers.libraryLog.error("Failed to retrieve max node id.", dae);
        }
        return 0;
    }
}
