/*
 * Cleans a PostgreSQL store while the application server is stopped. cleanUp runs the server's
 * stop command and then, in a single transaction, deletes old statistics, old events, finished
 * tasks and all alerts. It can then run VACUUM FULL on a separately obtained connection. It
 * restarts the server only if the stop output reported a stop. Progress reaches registered
 * PropertyChangeListeners as events whose new value is the text, and cleanupStats holds the
 * deleted-row counts of the latest run.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;
import org.postgresql.ds.PGPoolingDataSource;

public final class DbCleaner {

    /**
     * Null until the first cleanUp; each call replaces it, so readers see the counts of the latest
     * run.
     */
    public CleanupStats    cleanupStats;
    private PGPoolingDataSource dataSource;
    /**
     * GMT calendar passed when binding cutoff timestamps, so the driver interprets them in GMT
     * rather than in the JVM's time zone.
     */
    private Calendar            calendar = StoreUtils.newGmtCalendar();
    private Collection<PropertyChangeListener> listeners = new ArrayList<>();

    public DbCleaner(final String dbUrl, final String userName, final String password) {
        final String url = dbUrl.startsWith("jdbc:") ? dbUrl.substring(dbUrl.indexOf(":") + 1) : dbUrl;
        final URI uri = URI.create(url);
        dataSource = new PGPoolingDataSource();
        dataSource.setServerName(uri.getHost());
        String dbName = "";
        final String path = uri.getPath();
        // The database name is the path without its leading slash; a bare slash falls back to the
        // user name, and an empty or missing path leaves the name empty.
        if (path != null && !path.isEmpty()) {
            dbName = path.substring(1);
            dbName = dbName.isEmpty() ? userName : dbName;
        }
        dataSource.setDatabaseName(dbName);
        dataSource.setUser(userName);
        dataSource.setPassword(password);
        // URI.getPort returns -1 when the URL has no port; 0 makes the driver use its default.
        dataSource.setPortNumber(Math.max(uri.getPort(), 0));
        // The pool is capped at two connections; deleteOldTasks hands the same data source to its
        // store while cleanUp's own connection is still open.
        dataSource.setMaxConnections(2);
        CleanDbLogger.debug("Creating DB Cleaner object with parameters: dbUrl=" + url + ", userName=" + userName);
    }

    @SneakyThrows
    public final void cleanUp(final CleanupParams params) {
        cleanupStats = new CleanupStats(this);

        notifyListeners(DbCleanerMessages.getMessage("stopping_server_message"));
        boolean serverStopped = false;
        final ProcessBuilder processBuilder = new ProcessBuilder();
        // The stop command is resolved against the JVM's current working directory, so the server
        // launcher must sit in the directory the tool runs from.
        final String path = Paths.get("").toAbsolutePath().toString() + File.separator;
        CleanDbLogger.debug("Current running directory: " + path);
        final List<String> command = new ArrayList<>();
        command.add(path + "airControl2Server");
        if (SharedUtils.isWindows()) {
            command.add("/stop");
        } else {
            command.add("stop");
        }
        Process process = processBuilder.command(command).start();
        // The stop command must exit before its output is read and judged.
        process.waitFor();
        final InputStream inputStream = process.getInputStream();
        final String stopperStatusOutput = readStream(inputStream).toLowerCase();
        CleanDbLogger.debug("Server stop process output: " + stopperStatusOutput);
        // A stop counts only when the lowercased output contains stopped and either lacks already
        // or contains not running; for example, already stopped gives false, so the server is not
        // restarted afterward.
        serverStopped = stopperStatusOutput.contains("stopped") && (!stopperStatusOutput.contains("already")
                || stopperStatusOutput.contains("not running"));
        if (serverStopped) {
            notifyListeners(DbCleanerMessages.getMessage("done_message"));
        } else {
            notifyListeners(DbCleanerMessages.getMessage("not_running_message"));
        }
        try {
            notifyListeners(DbCleanerMessages.getMessage("deleting_data_message"));
            // With auto-commit off, every deletion below becomes permanent only at the single
            // commit at the end; an exception before that point skips the commit.
            try(Connection connection = dataSource.getConnection()) {
                connection.setAutoCommit(false);
                // MessageFormat fills {0} with a schema-qualified table name, while the cutoff is
                // bound as a parameter.
                final String sql = "DELETE FROM {0} WHERE timestamp < ?";
                long t;
                final long timeMs = System.currentTimeMillis();
                // cal is reset to the same start instant before each subtraction, so every cutoff
                // is measured from one moment; for example, 30 days gives a cutoff 30 calendar
                // days before timeMs.
                final Calendar cal = Calendar.getInstance();

                cal.setTimeInMillis(timeMs);
                cal.add(Calendar.DAY_OF_YEAR, -params.statisticsOlderThan);
                t = cal.getTimeInMillis();
                String secondsTable = StoreUtils.joinPath("ac2", "seconds_statistics");
                // The three statistics tables share one cutoff and their counts are added
                // together, while the events count is assigned directly.
                cleanupStats.statistics += executeDeleteBefore(MessageFormat.format(sql, secondsTable), t,
                                                               params.clearStatistics, connection);
                String minutesTable = StoreUtils.joinPath("ac2", "minutes_statistics");
                cleanupStats.statistics += executeDeleteBefore(MessageFormat.format(sql, minutesTable), t,
                                                               params.clearStatistics, connection);
                String hoursTable = StoreUtils.joinPath("ac2", "hours_statistics");
                cleanupStats.statistics += executeDeleteBefore(MessageFormat.format(sql, hoursTable), t,
                                                               params.clearStatistics, connection);

                cal.setTimeInMillis(timeMs);
                cal.add(Calendar.DAY_OF_YEAR, -params.eventsOlderThan);
                t = cal.getTimeInMillis();
                String eventsTable = StoreUtils.joinPath("ac2", "day_events");
                cleanupStats.events = executeDeleteBefore(MessageFormat.format(sql, eventsTable), t,
                                                          params.clearEvents, connection);

                if (params.clearTasks) {
                    // The log file is opened and its logger installed only when tasks are cleared,
                    // before the task store is loaded.
                    final CleanDbLogger cleanLogger = CleanDbLogger.openLogFile();
                    final ConfigurableLog logger = cleanLogger.logger;
                    // Replace the static Loggers2.serverLog with this tool's logger
                    Loggers2.serverLog = logger;

                    cal.setTimeInMillis(timeMs);
                    cal.add(Calendar.DAY_OF_YEAR, -params.tasksOlderThan);
                    t = cal.getTimeInMillis();
                    cleanupStats.tasks = deleteOldTasks(t, connection);
                }
                String alertsTable = StoreUtils.joinPath("ac2", "alerts");
                // Alerts have no age: when clearAlerts is set, every row in the alerts table is
                // deleted.
                cleanupStats.alerts = executeStatement(MessageFormat.format("DELETE FROM {0}", alertsTable),
                                                        params.clearAlerts, connection);
                connection.commit();
            }
            CleanDbLogger.debug("Deleted records: " + cleanupStats.toString());

            // Compaction runs after the commit on a separately obtained connection; PostgreSQL
            // does not allow VACUUM inside a transaction block.
            if (params.compactDb) {
                notifyListeners(DbCleanerMessages.getMessage("compacting_db_message"));
                try (Connection connection = dataSource.getConnection()) {
                    try (Statement statement = connection.createStatement()) {
                        statement.executeUpdate("VACUUM FULL");
                    }
                }
            }
        } finally {
            // The finally block restarts the server even when deletion or compaction throws, but
            // only if this run stopped it.
            if (serverStopped) {
                startServer();
            }
        }
    }

    /**
     * Duplicates are detected with equals, so a listener receives each message once.
     */
    public final void addListener(final PropertyChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyListeners(final String message) {
        // The property name and old value are empty strings; listeners such as CliCleanup read the
        // text from getNewValue.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, "", "", message);
        for (final PropertyChangeListener propertyChangeListener: listeners) {
            propertyChangeListener.propertyChange(propertyChangeEvent);
        }
    }

    /**
     * Mirrors the stop step with the start argument (/start on Windows) and reports done once the
     * command exits, whatever its output says.
     */
    private void startServer() throws IOException, InterruptedException {
        notifyListeners(DbCleanerMessages.getMessage("starting_server_message"));
        ProcessBuilder processBuilder;
        processBuilder = new ProcessBuilder();
        final String path = Paths.get("").toAbsolutePath().toString() + File.separator;
        final List<String> command = new ArrayList<>();
        command.add(path + "airControl2Server");
        if (SharedUtils.isWindows()) {
            command.add("/start");
        } else {
            command.add("start");
        }
        Process process = processBuilder.command(command).start();
        process.waitFor();
        final InputStream inputStream = process.getInputStream();
        String startedStatusOutput = readStream(inputStream);
        CleanDbLogger.debug("Server start process output: " + startedStatusOutput);
        notifyListeners(DbCleanerMessages.getMessage("done_message"));
    }

    @SneakyThrows
    private int deleteOldTasks(final long before, final Connection connection) {
        int tasksCount = 0;
        final MigrationContext context = new MigrationContext();
        context.connection = new Database(dataSource);
        context.schemaName = "ac2";

        Device.initHwStaticPropsMap();
        Device.initStaticProps();
        final NodePgStore store = new NodePgStore();
        context.handler = new NodeSqlTemplates();
        store.initialize(context);

        final Collection<Integer> ids = new ArrayList<>();
        for (final Node node: store.getById().values()) {
            if (node instanceof TaskBase) {
                final TaskBase task = (TaskBase) node;
                // The finish time is converted to Unix seconds and then to milliseconds to match
                // the millisecond cutoff, which drops sub-second precision.
                final long endTime = Clock.toUnixSeconds(task.getFinishTime()) * 1000L;
                if (endTime < before && task.isFinished()) {
                    ids.add(node.id);
                }
            }
        }
        tasksCount = ids.size();
        // When no task matches, no statement is issued, which avoids an empty IN list.
        if (tasksCount > 0) {
            try (Statement statement = connection.createStatement()) {
                final String joinIds = StoreUtils.joinIds(ids);
                statement.executeUpdate(MessageFormat.format("DELETE FROM {0} WHERE nodeid in ({1})",
                                                             store.tableName, joinIds));
            }
        }
        return tasksCount;
    }

    @SneakyThrows
    private static int executeStatement(final String sql, boolean executeSql, final Connection connection) {
        int count = 0;
        if (executeSql) {
            try (Statement statement = connection.createStatement()) {
                count = statement.executeUpdate(sql);
            }
        }
        return count;
    }

    @SneakyThrows
    private int executeDeleteBefore(final String sql, final long before, boolean isVisible, final Connection connection) {
        int count = 0;
        if (isVisible) {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                statement.setTimestamp(1, new Timestamp(before), calendar);
                count = statement.executeUpdate();
            }
        }
        return count;
    }

    /**
     * Reads the stream to its end in memory and decodes the bytes with the platform default
     * charset.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            result.write(buffer, 0, length);
        }
        result.close();
        return new String(result.toByteArray(), 0, result.toByteArray().length);
    }


}
