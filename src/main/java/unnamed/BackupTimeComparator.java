/*
 * Orders backups by the long from Backup.getSize, smallest first, comparing boxed Long values so
 * the result is always -1, 0 or 1.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

import java.util.Comparator;

public final class BackupTimeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Backup backup = (Backup) obj;
		Backup backup1 = (Backup) obj1;
		return Long.valueOf(
				Backup.getSize(backup)).compareTo(
				Long.valueOf(
						Backup.getSize(backup1)));
	}

	/**
	 * The backup argument is ignored.
	 */
	public BackupTimeComparator(Backup backup) {
	}
}
