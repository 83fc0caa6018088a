/*
 * Copies data from a legacy application store into a new one: task logs filtered by known task
 * ids, statistics segments for one scale, and event segments. It can then move the legacy lib/db
 * files into a timestamped backup folder. migrateAll runs only the task-log import and the file
 * move. migrateStatistics and migrateEvents read legacyDb, which the constructor leaves unset, so
 * it must be assigned before either is called. Failures are logged, not thrown, except for the
 * IOException from moveLegacyDbFiles.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class DatabaseMigrator {

    /**
     * The stamp is date digits, an underscore, then time digits, and it names the backup folder.
     */
    private static final SimpleDateFormat backupDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public Application newDb;
    public Application legacyDb;

    public boolean fieldsMigrated = false;
    public AirControlServer settings;

    public DatabaseMigrator(Application newDb, AirControlServer settings) {
        this.newDb = newDb;
        this.settings = settings;
    }

    /**
     * Task logs are imported before the legacy files move; a failed move is only logged and does
     * not undo the import.
     */
    public static void migrateAll(Application application, AirControlServer settings, Map<Integer, Node> tasks) {
        migrateTaskLogs(application, settings, tasks);
        try {
            moveLegacyDbFiles();
        } catch (IOException ioe) {
            Loggers.libraryLog.error("Failed to backup old db files after migration.", ioe);
        }
    }

    public static void migrateTaskLogs(Application application, AirControlServer controller, Map<Integer, Node> tasks) {
        Loggers.libraryLog.info("Migrating Task Logs data");
        Iterator itr = new TaskLogStore(controller);
        TaskSegmentIterator stats = application.getMonitors();
        // The target monitors are flushed before any legacy record is added.
        stats.flush();
        while (itr.hasNext()) {
            SegmentRecord segment = (SegmentRecord) itr.next();
            // A segment's kind is looked up as a task id; records whose task is absent from the
            // map are logged and dropped.
            if (tasks.containsKey(segment.kind)) {
                stats.addRecord(segment);
            } else {
                String message = new StringBuilder("Skipping task log ").append(segment.label).append(" import. Task with id ").append(segment.kind).append(" not found.").toString();
                Loggers.libraryLog.warn(message);
            }
        }
    }

    public void migrateStatistics(ScaleInfo type, int months) {
        StorageBackend target = newDb.getPrimaryStore();
        StorageBackend source = legacyDb.getPrimaryStore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collection<String> migratedDevices = new HashSet<>();
        try {
            int lastId = 0;
            // With months of 0 or less the cutoff stays 0 and every segment qualifies. With 3,
            // segments whose id is below the time of three months ago, in seconds, are skipped.
            if (months > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -months);
                lastId = Clock.toSeconds(calendar.getTime());
            }

            CursorIterator stats = (CursorIterator) source.iterate(type);
            while (stats.hasNext()) {
                String message = "Migrating statistics segment " + stats.position + " out of " + stats.current.store.getEntryCount();
                Loggers.libraryLog.info(message);
                StatsSource stat = (StatsSource) stats.next();

                // Segment ids are compared as second-based times, as Clock.toDate(seg) shows; null
                // segments are skipped.
                if (stat != null && lastId <= stat.getId()) {
                    int seg = stat.getId();
                    for (Map.Entry<Integer, ? extends FieldStatsSet> entry : stat.getFieldSets().entrySet()) {
                        int device = entry.getKey();
                        // The key pairs segment and device, e.g. "3600 5", so the same device may
                        // appear in other segments but only once per segment.
                        String key = seg + " " + device;
                        if (migratedDevices.contains(key)) {
                            Date date = Clock.toDate(seg);
                            Loggers.libraryLog.warn("Duplicate device segment found: (" + device + ", " + df.format(date) + ")");
                            continue;
                        }
                        FieldStatsSet e = entry.getValue();
                        // Field sets are decoded only if their fields are not already loaded.
                        if (entry.getValue().fields == null) {
                            e.decode();
                        }
                        target.applyRange(seg, device, e);
                        target.seek(3600000);
                        // The key is recorded only after the write, so a later entry for the same
                        // pair is skipped with a warning.
                        migratedDevices.add(key);
                    }
                }
            }
        } catch (Exception ex) {
            String message = "Failed migrate statistics for scale " + type.toString();
            Loggers.libraryLog.error(message, ex);
        }
        source.stopAndFlush();
    }

    public void migrateEvents() {
        Loggers.libraryLog.info("Migrating Events data");
        TimeSeriesSink target = newDb.getSecondaryStore();
        TimeSeriesSink source = null;
        try {
            source = legacyDb.getSecondaryStore();
            // The source is started while read and stopped on both the normal and the error
            // path.
            source.start();
            CursorIterator stats = (CursorIterator) source.iterator();
            if (stats.hasNext()) {
                // The target is reset only when data exists, so an empty or corrupt source leaves
                // existing events intact.
                target.reset();
                target.start();
            } else {
                Loggers.libraryLog.warn("Events database is empty or corrupt");
            }

            while (stats.hasNext()) {
                int curIndex = stats.position;
                String message = "Migrating events segment " + curIndex + " out of " + stats.current.store.getEntryCount();
                Loggers.libraryLog.info(message);

                EventsSegment stat = (EventsSegment) stats.next();
                // A failed write is logged and the loop moves on to the next segment instead of
                // aborting.
                try {
                    if (stat != null) {
                        target.addItem(stat.x, EventStore.DAYS, stat);
                    }
                } catch (Exception ex) {
                    String error = "Failed to write event segment " + curIndex + ". Reason: " + ex.getMessage();
                    Loggers.libraryLog.warn(error);
                }
            }
            source.stopAndFlush();
        } catch (Exception ex) {
            String message = "Skipping Events database migration. Reason: " + ex.getMessage();
            Loggers.libraryLog.warn(message);
            if (source != null) {
                source.stopAndFlush();
            }
        }
    }

    /**
     * The backup folder is created inside lib/db, the same tree that is then walked by
     * LegacyFileVisitor.
     */
    public static void moveLegacyDbFiles() throws IOException {
        Loggers.libraryLog.info("Moving legacy database files to backup directory.");
        FileSystem fs = FileSystems.getDefault();
        final Path oldDb = fs.getPath("lib/db");
        if (Files.exists(oldDb)) {
            String backupName = "backup_" + backupDateFormat.format(new Date());
            final Path backup = fs.getPath("lib/db", backupName);
            // createDirectories also creates any missing parent directories.
            if (!Files.exists(backup)) {
                Files.createDirectories(backup);
            }

            Files.walkFileTree(oldDb, new LegacyFileVisitor(backup));
        }
    }
}
