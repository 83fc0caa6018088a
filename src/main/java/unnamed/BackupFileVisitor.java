package unnamed;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Registers every .pgdmp file found in the backup folder with the backup manager, keyed by name.
 */
final class BackupFileVisitor extends SimpleFileVisitor<Path> {
	private final BackupManager owner;

	BackupFileVisitor(BackupManager owner) {
		this.owner = owner;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		String name = file.getFileName().toString();
		if (name.endsWith(".pgdmp")) {
			owner.backups.put(name, BackupManager.createBackupInfo(file, attrs));
		}
		return FileVisitResult.CONTINUE;
	}
}
