/*
 * Brings the server's database up to the current internal schema version. migrateToPostgresDb runs
 * first: it reads the version recorded in ./lib/db/ac_nodes.dat and, for "[V0.017]" files, copies
 * nodes, users, keys, binary data, backups, device authentications, events and statistics from the
 * legacy store into the new one, moves the old files away and records internal version 0. migrate
 * then refuses to continue while legacy files remain and runs five numbered steps, each gated on
 * context.settings.getDbInternalVersion(). Steps 3 and 4 run raw SQL in their own session on the
 * same DataSource and put that session into context.connection.
 */
package com.alvavia.ac.storage.migration;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.storage.DatabaseSettings;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import unnamed.NodeDatabase;
import unnamed.Loggers;
import unnamed.BinaryPayload;
import unnamed.BinarySerializer;
import unnamed.BinaryStringPair;
import unnamed.RecordStore;
import unnamed.Loggers2;
import unnamed.DataBlobStore;
import unnamed.RegDomainStore;
import unnamed.StatsTracker;
import unnamed.TaggedFieldRegistry;
import unnamed.NestedDatabase;
import unnamed.FileStore;
import unnamed.Storage;
import unnamed.ConfigBackupStore2;
import unnamed.NodeRegistry;
import unnamed.Database;
import unnamed.AbstractNodeStore;
import unnamed.AbstractUserStore;
import unnamed.MigrationContext;
import unnamed.BaseSettingsStore;
import unnamed.TaskLogStore2;
import unnamed.MonitoredEventsCollector;
import unnamed.TaskForeignKeyMigration;
import unnamed.AlertCleanupMigration;
import unnamed.BackupGroupMigrator;
import unnamed.DatabaseMigrator;
import unnamed.StorageBackend;
import unnamed.MonitoredFieldsBuilder;
import unnamed.AppServices;
import unnamed.AirControlServer;
import unnamed.Application;

public class ServerMigration {

    // find old version db format
    private static Pattern legacyVersionPattern = Pattern.compile("\\[V0\\.\\d*\\]");

    /**
     * The order matters: failIfLegacyDbExists ends the process if legacy files are still present,
     * so migrateToPostgresDb must already have moved them. Each later step checks the version on
     * its own.
     */
    public static void migrate(final MigrationContext context) {
        failIfLegacyDbExists(context);
        migrateToDbVersion1(context);
        migrateToDbVersion2(context);
        migrateToDbVersion3(context);
        migrateToDbVersion4(context);
        migrateToDbVersion5(context);
    }

    /**
     * Returns true only after a "[V0.017]" store has been copied. It returns false when there are
     * no legacy files or when the version is "[V0.018]", and any other legacy version ends the
     * process.
     */
    public static boolean migrateToPostgresDb(final MigrationContext context) {
        String dbVersion;
        // A null result, when lib/db/ac_nodes.dat does not exist, fails the format check, so the
        // method returns false without touching either store.
        dbVersion = getDbVersion(".");
        if(!isLegacyVersionFormat(dbVersion)) {
            return false;
        }
        Application database = context.database;
        AirControlServer settings = context.app;
        DatabaseMigrator migrator = new DatabaseMigrator(database, settings);
        String expectedDbVersion = "[V0.017]";

        // no migration for this version
        if ("[V0.018]".equals(dbVersion)) {
            // Returning false leaves the files in place, so failIfLegacyDbExists in a later
            // migrate call still stops the server for this version.
            return false;
        }
        // Every other legacy version is logged with the upgrade path from describeUpgradePath, or
        // with a reinstall notice when that returns null. The database is stopped before
        // System.exit(0), so the return after it is never reached.
        if(!expectedDbVersion.equals(dbVersion)) {
            String migrationFailed = "\n\n*** WARNING: database files are incompatible with the current version of the server.";
            Loggers2.serverLog.warn(migrationFailed);
            String upgradeHint = AirServerLauncher.describeUpgradePath(dbVersion);
            if (upgradeHint == null) {
                String reinstallMessage = "Current database version is not upgrade compatible. You must remove them manually and do a fresh install.";
                Loggers2.serverLog.warn(reinstallMessage);
            } else {
                String message = "To upgrade database you must install AC2 by following this upgrade order: " + upgradeHint;
                Loggers2.serverLog.warn(message);
            }
            database.stop();
            System.exit(0);
            return false;
        }
        if(expectedDbVersion.equals(dbVersion)) {
            // legacyDb is the opened legacy store under lib/db and is read
            // from, while newDb is written to.
            migrator.legacyDb = new AppServices("lib/db", migrator.settings);
            migrator.legacyDb.start();
            // The same month limit is passed to all three migrateStatistics calls below.
            final int statisticsMonths = context.statisticsMonths;

            Loggers.libraryLog.info("Migrating Nodes data");
            NodeRegistry nodeRegistry = migrator.legacyDb.getNodeRegistry();
            // The map is keyed by node id, and the loop below uses those ids to look up each
            // node's parent.
            Map<Integer, Node> allNodes = nodeRegistry.getById();
            if (allNodes.size() > 0) {
                // Rebuilds the tree in memory: a node with parentId 3, for example, is added to
                // the node stored under key 3. Nodes with a negative parentId stay top-level.
                for(Map.Entry<Integer, Node> element : allNodes.entrySet()) {
                    Node elem = element.getValue();
                    if(elem.parentId >= 0) {
                        Node parent = allNodes.get(elem.parentId);
                        parent.add(elem);
                    }
                }
                // Only node 1 is handed to addNode, carrying the children attached to it by the
                // loop above.
                final Node epoch = allNodes.get(1);

                migrator.newDb.getNodeRegistry().addNode(epoch);
                // Task logs receive the full id map, not only the tree under node 1.
                DatabaseMigrator.migrateTaskLogs(migrator.newDb, migrator.settings, allNodes);
            } else {
                Loggers.libraryLog.warn("Nodes database is empty or corrupt");
            }

            Loggers.libraryLog.info("Migrating User info data");
            List<BinaryStringPair> users = migrator.legacyDb.getSegmentStore().getItems();
            if (users != null && users.size() > 0) {
                Map<String, BinaryStringPair> mergedUsers = new HashMap<>();
                // Each user's stored value moves into comment and value becomes empty. When a key
                // appears twice, HashMap.put keeps the later entry: two "admin" rows leave only
                // the second, after a warning.
                for(BinaryStringPair user: users) {
                    user.comment = user.value;
                    user.value = "";
                    String pKey = user.key;
                    if (mergedUsers.containsKey(pKey)) {
                        String errMessage = "Data inconsistency found. User '" + pKey + "' has more than one passwords entry. If user '" + pKey + "' can't login, reset passwords by starting server with 'resetAdminPassword' or 'resetUsers' parameter";
                        Loggers.libraryLog.warn(errMessage);
                    }
                    mergedUsers.put(pKey, user);
                }
                // The new list follows HashMap iteration order, not the order of the legacy
                // entries.
                List<BinaryStringPair> usersList = new ArrayList(mergedUsers.values());
                migrator.newDb.getSegmentStore().setItems(usersList);
            } else {
                Loggers.libraryLog.warn("Users database is empty or corrupt");
            }

            List<BinaryPayload> userKeys = migrator.legacyDb.getSegmentStorage().getSegments();
            if (userKeys != null && userKeys.size() > 0) {
                migrator.newDb.getSegmentStorage().setSegments(userKeys);
            } else {
                Loggers.libraryLog.warn("User Keys database is empty or corrupt");
            }

            Loggers.libraryLog.info("Migrating binary data");
            FileStore fileStore = migrator.legacyDb.getFileStore();
            // Tagged fields are registered in TaggedFieldRegistry before the statistics are copied
            // further down.
            List<TaggedField> fields = BinarySerializer.readFromStore(0, fileStore, "ac_fields.db");
            if(fields != null && fields.size() > 0) {
                TaggedFieldRegistry.loadFields(fields);
                migrator.newDb.getFieldStore().save(fields);
                // fieldsMigrated is set only when tagged fields loaded; statistics migration below
                // requires it, because it is skipped when fields are missing.
                migrator.fieldsMigrated = true;
            } else {
                Loggers.libraryLog.warn("Tagged Fields binary data is missing or corrupt");
            }

            // RegDomain and Board Info each have their own try block, so a read failure in one is
            // logged and the rest of the migration carries on.
            try {
                RegDomainStore regInfo = BinarySerializer.readFromStore(1, fileStore, "ac_regdomains.db");
                if (regInfo != null) {
                    migrator.newDb.getRegDomainStore().save(regInfo);
                } else {
                    Loggers.libraryLog.warn("Registry Domain binary data is missing or corrupt");
                }
            }
            catch(Exception ex) {
                String errMessage = "Skipping RegDomain database migration. Reason: " + ex.getMessage();
                Loggers.libraryLog.warn(errMessage);
            }
            try {
                DataBlobStore boardInfoStore  = BinarySerializer.readFromStore(1, fileStore, "ac_boardinfos.db");
                if (boardInfoStore != null) {
                    // A store that deserializes without blobs counts as missing data, the same as
                    // a null store.
                    if (boardInfoStore.blobs != null) {
                        Storage storage = migrator.newDb.getStorage();
                        storage.save(boardInfoStore.blobs);
                    } else {
                        Loggers.libraryLog.warn("Board Info binary data is missing or corrupt");
                    }
                } else {
                    Loggers.libraryLog.warn("Board Info binary data is missing or corrupt");
                }
            }
            catch(Exception ex) {
                String errMessage = "Skipping Board Info database migration. Reason: " + ex.getMessage();
                Loggers.libraryLog.warn(errMessage);
            }

            Loggers.libraryLog.info("Migrating Configurations Backup data");
            ConfigBackupStore2 backupStore = migrator.legacyDb.getBackupStore();
            // Only the map's values are passed to putAll; the keys are dropped.
            Map bkp = backupStore.getAll();
            if(bkp != null && bkp.size() > 0) {
                migrator.newDb.getBackupStore().putAll(bkp.values());
            } else {
                Loggers.libraryLog.warn("Configuration Backup database is empty or corrupt");
            }

            try {
                Loggers.libraryLog.info("Migrating Device Authentications data");
                RecordStore settingsStore = migrator.legacyDb.getSettings();
                // Unlike the other sources, this map is not checked for null. A failure here lands
                // in the catch below, and the remaining steps still run.
                Map deviceAuths = settingsStore.getRecords();
                if (deviceAuths.size() > 0) {
                    migrator.newDb.getSettings().setRecords(deviceAuths);
                } else {
                    Loggers.libraryLog.warn("Device Authentication database is empty or corrupt");
                }
            }
            catch(Exception ex) {
                String errMessage = "Skipping Device Authentication database migration. Reason: " + ex.getMessage();
                Loggers.libraryLog.warn(errMessage);
            }

            migrator.migrateEvents();

            Loggers.libraryLog.info("Migrating statistic data");

            StorageBackend destStats = migrator.newDb.getPrimaryStore();
            StorageBackend srcStats = migrator.legacyDb.getPrimaryStore();
            try {
                // Statistics are iterated with the store started; both the success and the catch
                // path stop it, so it is never left running.
                srcStats.start();
                // The three iterators serve only as an emptiness test through hasNext;
                // migrateStatistics does the actual copying.
                Iterator srcSecondsStats = srcStats.iterate(StatsTracker.SECONDS_SCALE);
                Iterator srcMinutesStats = srcStats.iterate(StatsTracker.MINUTES_SCALE);
                Iterator srcHoursStats = srcStats.iterate(StatsTracker.HOURS_SCALE);

                // Statistics are copied only when fields were migrated and at least one of
                // seconds, minutes or hours has data. The destination is reset before it is
                // started, which clears whatever it held.
                if (migrator.fieldsMigrated && (srcSecondsStats.hasNext() || srcMinutesStats.hasNext() || srcHoursStats.hasNext())) {
                    destStats.reset();
                    destStats.start();

                    Loggers.libraryLog.info("Migrating Seconds statistic data");
                    migrator.migrateStatistics(StatsTracker.SECONDS_SCALE, statisticsMonths);
                    Loggers.libraryLog.info("Migrating Minutes statistic data");
                    migrator.migrateStatistics(StatsTracker.MINUTES_SCALE, statisticsMonths);
                    Loggers.libraryLog.info("Migrating Hours statistic data");
                    migrator.migrateStatistics(StatsTracker.HOURS_SCALE, statisticsMonths);
                } else {
                    if (!migrator.fieldsMigrated) {
                        Loggers.libraryLog.warn("Skipping Statistics data migration. Tagged Fields data must be migrated first.");
                    } else {
                        Loggers.libraryLog.warn("Statistics database is empty or corrupt");
                    }
                }
                srcStats.stopAndFlush();
            }
            catch(Exception ex) {
                String errMessage = "Skipping Statistics database migration. Reason: " + ex.getMessage();
                Loggers.libraryLog.warn(errMessage);
                srcStats.stopAndFlush();
            }
            // Runs on every path, whether or not the destination was started.
            destStats.stopAndFlush();

            // The legacy store is stopped before its files are moved.
            migrator.legacyDb.stop();

            try {
                // A failed move is only logged. The method still records version 0 and returns
                // true, and the files stay in lib/db.
                DatabaseMigrator.moveLegacyDbFiles();
            } catch(IOException ex) {
                Loggers.libraryLog.error("Failed to backup old db files after migration.", ex);
            }

            // A version of 0 satisfies the check in every numbered step, so a following migrate
            // call runs all five against the copied data.
            setDbVersion(database.getNodes(), 0);
            return true;
        }
        return false;
    }

    /**
     * Read-modify-write: fetches the whole DatabaseSettings, changes only the internal version and
     * stores the object back through the same store.
     */
    private static void setDbVersion(BaseSettingsStore context, int newVersion) {
        DatabaseSettings dbSettings = context.getSettings();
        dbSettings.setDbInternalVersion(newVersion);
        context.setSettings(dbSettings);
    }

    /**
     * Runs for version 0 or below, including the 0 recorded right after a legacy copy.
     */
    private static boolean migrateToDbVersion1(final MigrationContext context) {
        final int dbVersion = context.settings.getDbInternalVersion();

        if (dbVersion <= 0) {
            final MonitoredFieldsBuilder vu =  new MonitoredFieldsBuilder();
            vu.sync(context);
            return true;
        }

        return false;
    }

    /**
     * Covers versions 0 and 1, so a database that has just been copied passes through here as
     * well.
     */
    private static boolean migrateToDbVersion2(final MigrationContext context) {
        final int dbVersion = context.settings.getDbInternalVersion();

        if (dbVersion < 2) {
            final MonitoredEventsCollector vu = new MonitoredEventsCollector();
            vu.sync(context);
            return true;
        }

        return false;
    }

    /**
     * Lets checked SQL exceptions escape without a throws clause; the session is still closed by
     * try-with-resources.
     */
    @SneakyThrows
    private static boolean migrateToDbVersion3(final MigrationContext context) {
        final Database dbc = context.connection;
        final int dbVersion = context.settings.getDbInternalVersion();

        if (dbVersion < 3) {
            new TaskForeignKeyMigration();
            final DataSource connector = dbc.dataSource;
            final NestedDatabase innerSession = new NestedDatabase(connector);
            // getConnection is called before any statement, so the session holds a connection for
            // the DELETE, the ALTER and the commit.
            try (final NestedDatabase session = innerSession) {
                session.getConnection();
                context.connection = innerSession;
                final TaskLogStore2 taskStore  = (TaskLogStore2) context.database.getMonitors();
                final AbstractNodeStore nodeStore = (AbstractNodeStore) context.database.getNodeRegistry();
                // Task rows whose taskid has no matching node id are deleted first; adding the
                // foreign key checks existing rows, and orphans would make the ALTER fail.
                final String filterSql = "DELETE FROM %s WHERE taskid NOT IN (SELECT nodeid FROM %s)";
                session.execute(String.format(filterSql, taskStore.tableName, nodeStore.tableName));
                // ON DELETE CASCADE makes deleting a node also delete its task rows from now on.
                final String alterSql = "ALTER TABLE %s ADD FOREIGN KEY (taskId) REFERENCES %s (nodeId) ON DELETE CASCADE";
                session.execute(String.format(alterSql, taskStore.tableName, nodeStore.tableName));
                session.commit();
            }
            return true;
        }
        return false;
    }

    @SneakyThrows
    private static boolean migrateToDbVersion4(final MigrationContext context) {
        final Database dbc = context.connection;
        final int dbVersion = context.settings.getDbInternalVersion();
        if (dbVersion < 4) {
            new AlertCleanupMigration();

            final DataSource connector = dbc.dataSource;
            final Database innerSession = new Database(connector);
            try (final Database session = innerSession) {
                session.getConnection();
                context.connection = innerSession;
                final AbstractNodeStore nodeStore = (AbstractNodeStore)context.database.getNodeRegistry();
                final AbstractUserStore userStore = (AbstractUserStore)context.database.getSegmentStore();
                // ->> is the PostgreSQL operator that extracts a JSON field as text; node rows
                // whose type is one of the four alert classes are removed.
                final String deleteAlerts = "DELETE FROM %s WHERE data->>'type' in " +
                        "('com.alvavia.ac.model.nodes.Alert', 'com.alvavia.ac.model.nodes.UncheckedAlertsGroup', " +
                        "'com.alvavia.ac.model.nodes.AlertsGroup', 'com.alvavia.ac.model.nodes.CheckedAlertsGroup')";
                session.execute(String.format(deleteAlerts, nodeStore.tableName));

                // The existence check makes the column addition safe to repeat; it looks at the
                // "users" table in context.schemaName, while the ALTER targets
                // userStore.tableName.
                if (!session.columnExists(context.schemaName, "users", "bcrypthash")) {
                    final String addCol = "ALTER TABLE %s ADD COLUMN bcrypthash text";
                    session.execute(String.format(addCol, userStore.tableName));
                }
                // One commit covers both the alert deletion and the column change.
                session.commit();
            }

            return true;
        }
        return false;
    }

    private static boolean migrateToDbVersion5(final MigrationContext context) {
        final int dbVersion = context.settings.getDbInternalVersion();

        // Runs for any version below 5, covering every database that has not yet had backup groups
        // converted.
        if (dbVersion < 5) {
            final BackupGroupMigrator vu = new BackupGroupMigrator();
            vu.sync(context);
            return true;
        }

        return false;
    }

    private static void failIfLegacyDbExists(final MigrationContext ctx) {
        String dbVersion;
        dbVersion = getDbVersion(".");
        // Any legacy-format version stops the server with status 0 and tells the operator to run
        // --migrateData first.
        if(isLegacyVersionFormat(dbVersion)) {
            String msg = "Database files are incompatible with the current version of the server. Run server with option --migrateData <number of months>|all";
            Loggers2.serverLog.warn(msg);
            System.exit(0);
        }
    }

    /**
     * Null is treated as not legacy, which is the result when no ac_nodes.dat exists.
     */
    private static boolean isLegacyVersionFormat(CharSequence version) {
        if(version != null && legacyVersionPattern.matcher(version).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when basePath/lib/db/ac_nodes.dat is absent; otherwise it opens the node
     * database and returns its version text.
     */
    public static String getDbVersion(String basePath) {
        String dbVersion = null;
        FileSystem fileSystem = FileSystems.getDefault();
        Path dataFile = fileSystem.getPath(basePath + File.separator + "lib/db" + File.separator + "ac_nodes.dat");
        if (Files.exists(dataFile)) {
            // V0 nodes database
            NodeDatabase nodeStore = new NodeDatabase(basePath + File.separator + "lib/db");
            // When the store has no version loaded, it is read from meta info slot 0 and decoded
            // with the platform default charset.
            if (nodeStore.version == null) {
                nodeStore.version = new String(nodeStore.readMetaInfo(0));
            }
            dbVersion = nodeStore.version;
            // The store is closed before returning, so the caller can open the same files again.
            nodeStore.syncAndClose();
        }
        return dbVersion;
    }
}
