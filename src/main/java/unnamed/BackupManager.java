/*
 * Manages PostgreSQL dumps of one schema as .pgdmp files in a backup folder. clear prepares the
 * folder, starts a BackupFolderWatcher thread and loads existing files through BackupFileVisitor;
 * the watcher then keeps backups current and notifies listeners from file events, and both are
 * concurrent collections. take runs pg_dump to write a new file, put runs pg_restore from one, and
 * remove deletes one, with put and remove first checking through resolveBackupPath that the path
 * lies inside the folder. Both tools get their URL from buildConnectionUrl and the password
 * through the PGPASSWORD environment variable.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.ServerSettings;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class BackupManager implements ItemBacklog {

    AirControlServer context;
    private String backupFolder;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Static, so it is shared by all instances and overwritten by each constructor; take reads it
     * to build file names.
     */
    private static Version VERSION;
    private String schemaName;
    Collection<BoardListener> listeners = new CopyOnWriteArrayList<>();
    Map<String, StoredItem> backups = new ConcurrentHashMap<>();

    BackupManager(AirControlServer context, String schemaName, String backupFolder) {
        this.context = context;
        this.schemaName = schemaName;
        this.backupFolder = backupFolder;
        VERSION = new Version(AirServerLauncher.serverVersion);
    }

    @Override
    public final void clear() {
        // With no backupFolder configured, nothing is watched or loaded and the map stays empty.
        if (this.backupFolder != null) {
            Path path = Paths.get(this.backupFolder);
            if (!Files.exists(path)) {
                context.logInfo("Creating backup folder.");

                try {
                    Files.createDirectories(path);
                } catch (IOException e) {
                    context.logError("Failed to create backups folder " + path.toString(), e);
                }
            }

            // The watch is registered before the folder is walked, so files written during the
            // walk still raise events; each call to clear starts one more watcher thread.
            try {
                BackupFolderWatcher watcher = new BackupFolderWatcher(this, path);
                context.logInfo("Starting to watch backup folder " + watcher.folder.toString());
                watcher.watchService = FileSystems.getDefault().newWatchService();
                path.register(watcher.watchService, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
                (new Thread(watcher)).start();
            } catch (IOException e) {
                context.logError("Can't start backup folder " + path + " watch.", e);
            }
        }

        if (this.backupFolder == null) {
            return;
        }

        try {
            context.logInfo("Loading backup info.");
            Path path = FileSystems.getDefault().getPath(this.backupFolder);
            if (Files.exists(path)) {
                Files.walkFileTree(path, new BackupFileVisitor(this));
            }
        } catch (IOException e) {
            context.logError("Failed to load backup info.", e);
        }

    }

    @Override
    public final StoredItem take() throws IOException, InterruptedException {
        context.logInfo("Creating backup.");
        ServerSettings settings = this.context.getServerSettings();
        String folder = this.backupFolder;
        ProcessBuilder builder = new ProcessBuilder();
        if (settings.dbUserPassword != null) {
            builder.environment().put("PGPASSWORD", settings.dbUserPassword);
        }
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT);
        ArrayList<String> args = new ArrayList();
        args.add(Paths.get(findPostgresBin(settings), "pg_dump").toString());
        args.add("-n");
        args.add(this.schemaName);
        args.add("-F");
        args.add("c");
        args.add("-T");
        // The -T pattern leaves out tables of the schema whose names end in statistics; -F c picks
        // the custom archive format that pg_restore reads.
        args.add(this.schemaName + ".*statistics");
        String url = buildConnectionUrl(settings);
        URI uri = URI.create(url);
        String name = uri.getPath();
        // The database name is the URL path without its leading slash: /airdb gives airdb, a bare
        // / falls back to the user name, and no path gives an empty part.
        if (name == null || name.isEmpty()) {
            name = "";
        } else {
            name = name.substring(1);
            if (name.isEmpty()) {
                name = settings.dbUserName;
            }
        }

        args.add("-f");
        String postFix = VERSION.statusIdentifier > 0 ? Integer.toString(VERSION.statusIdentifier) : "";
        String svnRev = VERSION.svnRevision > 0 ? "." + Integer.toString(VERSION.svnRevision) : "";
        String ver = "v" + VERSION.major + "." + VERSION.minor + "." + VERSION.status + postFix + svnRev;
        // The version part is v, major, minor and status, then statusIdentifier and .svnRevision
        // only when each is above zero, so an svnRevision of 450 adds .450 and 0 adds nothing; a
        // random number from 0 to 9999 follows the date and time.
        String fileName = ver + "_" + 5 + "_" + name + '_' + DATE_FORMAT.format(new Date())
                + '_' + Integer.toString((int) (Math.random() * 10000.0D)) + ".pgdmp";
        Path file = FileSystems.getDefault().getPath(folder, fileName);
        args.add(file.toString());
        args.add(url);
        Process process = builder.command(args).start();
        // waitFor blocks until pg_dump ends; if no file was written, reading its attributes then
        // throws NoSuchFileException, an IOException.
        process.waitFor();
        String absPath = file.toAbsolutePath().toString();
        Path path = FileSystems.getDefault().getPath(absPath);
        BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);
        StoredItem info = new StoredItem();
        info.name = path.getFileName().toString();
        info.value = absPath;
        // timestamp receives the file size, and version receives the creation time via
        // Clock.fromMillis.
        info.timestamp = attrs.size();
        info.version = Clock.fromMillis(attrs.creationTime().toMillis());
        return info;
    }

    @Override
    public final void put(StoredItem item) throws IOException, InterruptedException {
        String absPath = item.value;
        context.logInfo("Restoring database from backup " + absPath);
        Path path = resolveBackupPath(absPath);
        // A missing file is skipped without error, while a path outside the folder makes
        // resolveBackupPath throw before this check.
        if (Files.exists(path)) {
            ServerSettings settings = this.context.getServerSettings();
            ProcessBuilder builder = new ProcessBuilder();
            if (settings.dbUserPassword != null) {
                builder.environment().put("PGPASSWORD", settings.dbUserPassword);
            }
            builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT);
            ArrayList<String> args = new ArrayList();
            args.add(Paths.get(findPostgresBin(settings), "pg_restore").toString());
            // -c has pg_restore drop the schema's objects before recreating them from the archive.
            args.add("-c");
            args.add("-n");
            args.add(this.schemaName);
            args.add("-F");
            args.add("c");
            String url = buildConnectionUrl(settings);
            args.add("-d");
            args.add(url);
            args.add(path.toString());
            Process process = builder.command(args).start();
            process.waitFor();
        }
    }

    @Override
    public final Collection<StoredItem> list() {
        // A live view of the map, so the watcher's later additions and removals show through it.
        return backups.values();
    }

    static StoredItem createBackupInfo(Path path, BasicFileAttributes attrs) {
        StoredItem info = new StoredItem();
        info.name = path.getFileName().toString();
        info.value = path.toAbsolutePath().toString();
        info.timestamp = attrs.size();
        // Uses the last-modified time for version, whereas take uses the creation time.
        info.version = Clock.fromMillis(attrs.lastModifiedTime().toMillis());
        return info;
    }

    @Override
    public final void remove(StoredItem item) throws IOException {
        context.logInfo("removing backup " + item.value);
        Path path = resolveBackupPath(item.value);
        Files.delete(path);
    }

    private Path resolveBackupPath(String value) throws IOException {
        FileSystem fs = FileSystems.getDefault();
        Path base = fs.getPath(this.backupFolder).toAbsolutePath().normalize();
        Path path = fs.getPath(value).toAbsolutePath().normalize();
        // Both paths are made absolute and normalized first, and startsWith compares whole name
        // elements: with folder backups, backups/a.pgdmp passes, while backups/../a.pgdmp,
        // backups2/a.pgdmp and backups itself throw.
        if (!path.startsWith(base) || path.equals(base)) {
            throw new IOException("Backup file is not inside the backup folder: " + value);
        }
        return path;
    }

    @Override
    public final void addListener(BoardListener listener) {
        // A listener equal to one already held is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Turns the JDBC URL into a PostgreSQL URL that carries the user name.
    private static String buildConnectionUrl(ServerSettings settings) {
        String url = settings.dbUrl;
        if (url.startsWith("jdbc:")) {
            url = url.substring(url.indexOf(":") + 1);
        }
        if (url.contains("://")) {
            String[] tokens = url.split("://");
            url = tokens[0] + "://" + settings.dbUserName + '@' + tokens[1];
        } else {
            int idx = url.lastIndexOf(":");
            url = (new StringBuilder(url)).insert(idx + 1, "//" + settings.dbUserName + "@" + "localhost" + '/').toString();
        }
        return url;
    }

    private static String findPostgresBin(ServerSettings settings) {
        Path path = Paths.get("pgsql", "bin");
        // The pgsql/bin folder under the working directory is tried first, then bin under the
        // configured installation folder; if neither exists, the empty path leaves a bare pg_dump
        // or pg_restore to be found on the system path.
        if (!Files.exists(path)) {
            path = Paths.get(settings.postgresInstallationFolder, "bin");
            if (!Files.exists(path)) {
                path = Paths.get("");
            }
        }
        return path.toString();
    }
}
