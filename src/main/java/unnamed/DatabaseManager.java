/*
 * Builds a DBCP connection pool from the server settings, rejects PostgreSQL servers below 9.4,
 * makes sure the "ac2" schema exists, and then creates and initializes each storage component
 * inside it. The components are then handed out through the Application getters. start reuses one
 * MigrationContext, replacing its SQL provider and giving each store a fresh Database over the
 * shared data source before that store is set up. The lifecycle methods other than start run
 * migrations, start, flush or stop the two time-series stores, and close the pool. They depend on
 * fields that start assigns.
 */
package unnamed;

import com.google.gson.Gson;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.storage.DatabaseSettings;
import com.alvavia.ac.storage.jdbc.postgres.PostgresVersion;
import com.alvavia.ac.storage.migration.ServerMigration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.DriverManagerConnectionFactory;
import org.apache.commons.dbcp2.PoolableConnection;
import org.apache.commons.dbcp2.PoolableConnectionFactory;
import org.apache.commons.dbcp2.PoolingDataSource;
import org.apache.commons.pool2.ObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPool;

public final class DatabaseManager implements Application {
    private AirControlServer server;
    private BackupManager backupManager;
    private ObjectPool<PoolableConnection> connectionPool;
    private DataSource dataSource;
    private AbstractNodeStore postgresStorage;
    private ConfigBackupStore3 jsonStorage;
    private ConfigMapTable nodeStorage;
    private AbstractDeviceAuthStore clusterStorage;
    private RegDomainStore3 mediaStorage;
    private DayEventsSource fileStorage;
    private StatsTracker2 siteStorage;
    private SettingsBatchWriter eventStorage;
    private ValueBatchWriter userStorage;
    private TaggedFieldPgStore deviceStorage;
    private DatabaseSettingsPgStore settingsStorage;
    private TaskLogStore2 taskStorage;
    private AlertTable logStorage;

    public DatabaseManager(AirControlServer server) {
        this.server = server;
    }

    @Override
    public final void start() {
        try {
            ServerSettings config = server.getServerSettings();

            // Loads the configured JDBC driver class so DriverManager can find it. If it is
            // missing, the catch below only logs, and the pool and all stores stay null.
            Class.forName(config.jdbcDriverClassName);

            String url = config.dbUrl;
            String username = config.dbUserName;
            String password = config.dbUserPassword;
            DriverManagerConnectionFactory connectionFactory = null;

            // If either credential is null or empty, neither is passed and the connection is made
            // from the URL alone.
            if (isEmptyString(username) || isEmptyString(password)) {
                connectionFactory = new DriverManagerConnectionFactory(url, null);
            } else {
                connectionFactory = new DriverManagerConnectionFactory(url, username, password);
            }

            // The factory and the pool refer to each other: the pool creates connections through
            // the factory, and setPool gives the factory its pool. PoolingDataSource then lends
            // connections out of that pool.
            PoolableConnectionFactory poolableConnectionFactory = new PoolableConnectionFactory(connectionFactory, null);
            connectionPool = new GenericObjectPool<>(poolableConnectionFactory);
            poolableConnectionFactory.setPool(connectionPool);
            dataSource = new PoolingDataSource<>(connectionPool);
            Database db = new Database(dataSource);
            // queryVersion returns an empty string if the query fails or returns no row.
            String rawVersion = queryVersion(db);
            PostgresVersion version = new PostgresVersion(rawVersion);

            // Failing this check stops start before the schema or any table is touched.
            if (!version.isEqualOrAbove("9.4")) {
                throw new DatabaseException(new StringBuilder("PostgreSql database version ").append(version).append(" not supported. Please use 9.4").append(" or later version.").toString());
            }

            // shutdown uses the same literal, so the two must be kept in step.
            final String schemaName = "ac2";
            // The boolean result is ignored. A failure is only logged, and startup goes on to
            // create tables.
            createSchemaIfMissing(schemaName, db);
            // schemaName and database stay fixed for every store. handler and connection are
            // overwritten before each store is set up.
            MigrationContext rc = new MigrationContext();
            rc.schemaName = schemaName;
            rc.database = this;

            postgresStorage = new NodePgStore();
            rc.handler = new NodeSqlTemplates();
            rc.connection = new Database(dataSource);
            postgresStorage.initialize(rc);

            eventStorage = new SettingsBatchWriter();
            rc.handler = new UserSqlStatements();
            rc.connection = new Database(dataSource);
            // This store is wired by hand instead of through an initialize call: its fields are
            // set, and then its CREATE template gets the qualified table name at {0}.
            eventStorage.queries = rc.handler;
            eventStorage.connectionProvider = rc.connection;
            // table name is qualified with the schema before the table is created
            eventStorage.tableName = StoreUtils.joinPath(rc.schemaName, eventStorage.tableName);
            String eventCreateSql = MessageFormat.format(eventStorage.queries.getSql(QueryType.CREATE), eventStorage.tableName);
            eventStorage.connectionProvider.execute(eventCreateSql);

            userStorage = new ValueBatchWriter();
            rc.handler = new CrcTableSqlStatements();
            rc.connection = new Database(dataSource);
            userStorage.initialize(rc);

            deviceStorage = new TaggedFieldPgStore();
            rc.handler = new TaggedFieldSqlTemplates();
            rc.connection = new Database(dataSource);
            deviceStorage.initialize(rc);

            nodeStorage = new ConfigMapTable();
            rc.handler = new ChecksumTableSql();
            rc.connection = new Database(dataSource);
            nodeStorage.initialize(rc);

            mediaStorage = new RegDomainStore3();
            rc.handler = new BlobTableSql();
            rc.connection = new Database(dataSource);
            mediaStorage.queries = rc.handler;
            new Gson();
            mediaStorage.connections = rc.connection;
            // As with the event store, the name is qualified with the schema before the CREATE
            // template is formatted and run.
            mediaStorage.tableName = StoreUtils.joinPath(rc.schemaName, mediaStorage.tableName);
            String mediaCreateSql = MessageFormat.format(mediaStorage.queries.getSql(QueryType.CREATE), mediaStorage.tableName);
            mediaStorage.connections.execute(mediaCreateSql);

            jsonStorage = new ConfigurationBackupTable();
            rc.handler = new ConfigurationSql();
            rc.connection = new Database(dataSource);
            jsonStorage.init(rc);

            clusterStorage = new DeviceSnapshotTable();
            rc.handler = new DeviceDataSql();
            rc.connection = new Database(dataSource);
            clusterStorage.init(rc);

            fileStorage = new DayEventsSource(server);
            rc.handler = new TimestampBlobSql();
            rc.connection = new Database(dataSource);
            fileStorage.dayKey = StoreUtils.joinPath(rc.schemaName, fileStorage.dayKey);
            Database fileConnection = rc.connection;
            SqlProvider fileHandler = rc.handler;
            // The DAO gets its own Database over the same data source, while TimeSegmentStore
            // shares fileConnection itself.
            fileStorage.dao = new EventDao(new Database(fileConnection.dataSource), fileHandler);
            fileStorage.store = new TimeSegmentStore(EventStore.DAYS, fileStorage.dayKey, fileConnection, fileHandler);
            fileStorage.store.createTable();

            siteStorage = new TaskDataStoreFactory(server);
            rc.handler = new TimestampedDataSqlTemplates();
            rc.connection = new Database(dataSource);
            siteStorage.init(rc);

            settingsStorage = new DatabaseSettingsPgStore();
            rc.handler = new SettingsSqlTemplates();
            rc.connection = new Database(dataSource);
            settingsStorage.initialize(rc);
            // Puts the server's full version string into the settings object held by the settings
            // store.
            settingsStorage.getSettings().setDbServerVersion(version.getFullVersion());

            taskStorage = new TaskLogStore2();
            rc.handler = new TaskSqlStatements();
            rc.connection = new Database(dataSource);
            taskStorage.queries = rc.handler;
            taskStorage.connections = rc.connection;
            taskStorage.tableName = StoreUtils.joinPath(rc.schemaName, taskStorage.tableName);
            // the create statement also refers to the node table
            NodeRegistry nodeRegistry = rc.database.getNodeRegistry();
            String taskCreateSql = MessageFormat.format(taskStorage.queries.getSql(QueryType.CREATE), taskStorage.tableName, ((AbstractNodeStore) nodeRegistry).tableName);
            taskStorage.connections.execute(taskCreateSql);

            logStorage = new AlertTable();
            rc.handler = new TimestampedTableSql();
            rc.connection = new Database(dataSource);
            logStorage.init(rc);

            // Created last, with the same schema name and the backups folder from the settings.
            backupManager = new BackupManager(server, schemaName, config.dbBackupsFolder);

        } catch (ClassNotFoundException e) {
            Loggers2.serverLog.error("Failed to create jdbc data source ", e);
        }
    }

    @Override
    public final void shutdown() {
        // Unlike start's context, this one also carries the server and the stored settings that
        // the migration reads.
        MigrationContext rc = new MigrationContext();
        rc.connection = new Database(dataSource);
        rc.app = server;
        rc.schemaName = "ac2";

        // Needs start to have assigned settingsStorage, otherwise this line throws
        // NullPointerException.
        DatabaseSettings traceRoute = settingsStorage.getSettings();
        rc.settings = traceRoute;
        rc.database = this;

        ServerMigration.migrate(rc);

        // After migrating, the internal version is written as 5, and only when it differs, so an
        // unchanged value causes no write.
        if (traceRoute.getDbInternalVersion() != 5) {
            traceRoute.setDbInternalVersion(5);
            settingsStorage.setSettings(traceRoute);
        }
    }

    @Override
    public final void stop() {
        // Starts the day-events store first and then the site store.
        fileStorage.start();
        siteStorage.start();
    }

    @Override
    public final void initServices() {
        fileStorage.flush();
        siteStorage.flush();
    }

    @Override
    public final void reset() {
        // Both stores are stopped and flushed before the pool closes, so any pending data can
        // still use pooled connections.
        fileStorage.stopAndFlush();
        siteStorage.stopAndFlush();
        connectionPool.close();
    }

    /**
     * Each getter returns the component start assigned, or null if start never got that far.
     */
    @Override
    public final Storage getStorage() {
        return nodeStorage;
    }

    @Override
    public final SegmentStorage getSegmentStorage() {
        return userStorage;
    }

    @Override
    public final EntryStore getSegmentStore() {
        return eventStorage;
    }

    @Override
    public final FieldStore getFieldStore() {
        return deviceStorage;
    }

    @Override
    public final FileStore getFileStore() {
        // Always throws, so callers must not depend on a file store.
        throw new UnsupportedOperationException("getBinaryDataStorage() not implemented yet.");
    }

    @Override
    public final StorageBackend getPrimaryStore() {
        return siteStorage;
    }

    @Override
    public final RecordStore getSettings() {
        return clusterStorage;
    }

    @Override
    public final ConfigBackupStore2 getBackupStore() {
        return jsonStorage;
    }

    @Override
    public final RegDomainStore2 getRegDomainStore() {
        return mediaStorage;
    }

    @Override
    public final TimeSeriesSink getSecondaryStore() {
        return fileStorage;
    }

    @Override
    public final BaseSettingsStore getNodes() {
        return settingsStorage;
    }

    @Override
    public final NodeRegistry getNodeRegistry() {
        return postgresStorage;
    }

    @Override
    public final TaskSegmentIterator getMonitors() {
        return taskStorage;
    }

    @Override
    public final AlertHolder getChannels() {
        return logStorage;
    }

    @Override
    public final ItemBacklog getBacklog() {
        return backupManager;
    }

    private static boolean isEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Returns the first column of the first row of SELECT version(). It returns an empty string if
     * there is no row, or after rollback and logging on an SQLException. db is closed when the
     * method ends.
     */
    private static String queryVersion(Database db) {
        String rawVersion = "";

        try (Database connection = db) {
            Connection con = db.getConnection();
            try (Statement stmt = con.createStatement()) {
                try (ResultSet result = stmt.executeQuery("SELECT version()")) {
                    if (result.next()) {
                        rawVersion = result.getString(1);
                    }
                }
            } catch (SQLException e) {
                db.rollback();
                DatabaseException.logError("Failed to extract version.", e);
                return "";
            }
        }

        return rawVersion;
    }

    /**
     * getSchemas takes the name as a pattern. CREATE SCHEMA runs only when nothing matches. The
     * method returns true only when it created and committed the schema, and false when the schema
     * already existed or creation failed.
     */
    private static boolean createSchemaIfMissing(String schemaName, Database db) {
        boolean committed = false;

        try (Database dbt = db) {
            Connection con = db.getConnection();
            try (ResultSet set = con.getMetaData().getSchemas(null, schemaName)) {
                if (!set.next()) {
                    try (Statement stmt = con.createStatement()) {
                        stmt.execute(new StringBuilder("CREATE SCHEMA ").append(schemaName).toString());
                        db.commit();
                        committed = true;
                    }
                }
            } catch (SQLException e) {
                db.rollback();
                DatabaseException.logError("Failed to create schema.", e);
            }
        }

        if (committed) {
            return true;
        }

        return false;
    }
}
