/*
 * Keeps task logs as one file per task, named "tasklog_" plus an id, in the folder taken from
 * server settings. The file list is read once at construction. Iterating with next turns each file
 * into a SegmentRecord holding the id parsed from its name, its modification time and its
 * contents. enqueueTask and addRecord write such files, and readBytes reads one back by id. Files
 * written after construction are not seen by the iterator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.tasks.TaskBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskLogStore implements TaskSegmentIterator {
    private AirControlServer server;
    /**
     * Snapshot of paths taken in the constructor and consumed by next.
     */
    private Iterator<String> fileNames;

    public TaskLogStore(AirControlServer server) {
        this.server = server;
        this.fileNames = listLogFiles().iterator();
    }

    @Override
    public final boolean hasNext() {
        return fileNames.hasNext();
    }

    /**
     * The id is the name after the prefix, e.g. "tasklog_42" gives kind 42. A name that is shorter
     * or not numeric makes substring or Integer.valueOf throw, and that exception is not caught
     * here.
     */
    private SegmentRecord readLogEntry() {
        Path p = FileSystems.getDefault().getPath(fileNames.next());
        String fileName = p.getFileName().toString();

        Loggers.libraryLog.info("Reading Task Log file " + fileName);

        try {
            SegmentRecord toRet = new SegmentRecord();
            toRet.kind = Integer.valueOf(fileName.substring("tasklog_".length()));
            toRet.timestamp = Files.readAttributes(p, BasicFileAttributes.class).lastModifiedTime().toMillis();
            toRet.payload = BinarySerializer.readFileBytes(new File(p.toString()));
            toRet.label = fileName;
            return toRet;
        } catch (IOException e) {
            Loggers.libraryLog.info("Failed to read Task Log file " + fileName + ". " + e.getMessage());
            // On a read error an empty record is returned, so iteration can go on.
            return new SegmentRecord();
        }
    }

    @Override
    public final SegmentRecord next() {
        return readLogEntry();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove() not implemented");
    }

    @Override
    public final void enqueueTask(TaskBase task) {
        // Entries are serialized into a 10 KB starting buffer; only the trimmed bytes reach the
        // file.
        BinarySerializer out = new BinarySerializer(new byte[10 * 1024]);
        task.saveLogEntries(out);

        ServerSettings settings = server.getServerSettings();
        String taskLogsFolder = settings.taskLogsFolder;
        File p = new File(taskLogsFolder);

        // The folder is created on first write.
        if (!p.exists()) {
            p.mkdirs();
        }

        // An existing file for the same task id is overwritten.
        File taskFile = new File(p, "tasklog_" + task.id);
        BinarySerializer.writeFileBytes(out.getTrimmedBytes(), taskFile);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void addRecord(SegmentRecord record) {
        ServerSettings settings = server.getServerSettings();
        String taskLogsFolder = settings.taskLogsFolder;
        File p = new File(taskLogsFolder);

        if (!p.exists()) {
            p.mkdirs();
        }

        // record.kind picks the file name, so readBytes with the same number returns this payload.
        File taskFile = new File(p, "tasklog_" + record.kind);
        BinarySerializer.writeFileBytes(record.payload, taskFile);
    }

    @Override
    public final byte[] readBytes(int index) {
        ServerSettings settings = server.getServerSettings();
        String taskLogsFolder = settings.taskLogsFolder;
        File p = new File(taskLogsFolder);

        File taskFile = new File(p, "tasklog_" + index);

        // Returns null when no file exists for the id.
        if (taskFile.exists()) {
            return BinarySerializer.readFileBytes(taskFile);
        } else {
            return null;
        }
    }

    /**
     * Walks the folder recursively. A missing folder gives an empty list, and a walk failure is
     * logged as a warning and also gives an empty list.
     */
    private List<String> listLogFiles() {
        ServerSettings settings = server.getServerSettings();
        String taskLogsFolder = settings.taskLogsFolder;
        Path currentPath = FileSystems.getDefault().getPath(taskLogsFolder);

        try {
            if (Files.exists(currentPath)) {
                LogFileCollector visitor = new LogFileCollector(this);
                Files.walkFileTree(currentPath, visitor);
                return visitor.paths;
            }
        } catch (IOException e) {
            Loggers.libraryLog.warn("Failed to migrate Task Logs data", e);
        }

        return new ArrayList<String>();
    }
}
