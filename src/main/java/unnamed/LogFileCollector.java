/*
 * Walks a file tree and records the path string of each file visited, including files in
 * subdirectories, in walk order.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

final class LogFileCollector extends SimpleFileVisitor {
    /**
     * Read by TaskLogStore once Files.walkFileTree returns.
     */
    List<String> paths = new ArrayList<String>();

    LogFileCollector(TaskLogStore store) {
    }

    /**
     * Files that cannot be visited are skipped so the walk continues.
     */
    @Override
    public final FileVisitResult visitFileFailed(Object file, IOException e) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult visitFile(Object file, BasicFileAttributes attrs) {
        Path f = (Path) file;
        paths.add(f.toString());
        return FileVisitResult.CONTINUE;
    }
}
