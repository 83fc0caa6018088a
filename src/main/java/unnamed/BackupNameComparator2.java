/*
 * Orders backups by Backup.getFileName with String.compareTo, which compares UTF-16 code units and
 * is case-sensitive, so "Z" sorts before "a".
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

import java.util.Comparator;

public final class BackupNameComparator2 implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Backup backup = (Backup) obj;
		Backup backup1 = (Backup) obj1;
		return (Backup.getFileName(backup)).compareTo(Backup
				.getFileName(backup1));
	}

	/**
	 * The backup argument is not stored.
	 */
	public BackupNameComparator2(Backup backup) {
	}
}
