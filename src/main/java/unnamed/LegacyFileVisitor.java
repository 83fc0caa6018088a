package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Moves the legacy database files into the backup folder, leaving sub-folders (earlier backups
 * and the target itself) where they are.
 */
public final class LegacyFileVisitor extends SimpleFileVisitor<Path> {
	private final Path backup;
	private Path root;

	public LegacyFileVisitor(Path backup) {
		this.backup = backup;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
		if (root == null) {
			root = dir;
			return FileVisitResult.CONTINUE;
		}
		return FileVisitResult.SKIP_SUBTREE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		Files.move(file, backup.resolve(file.getFileName()));
		return FileVisitResult.CONTINUE;
	}
}
