/*
 * Orders backups by the int from Backup.getCreatedOn, smallest first; boxing and compareTo give
 * -1, 0 or 1 with no subtraction involved.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

import java.util.Comparator;

public final class BackupCountComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Backup backup = (Backup) obj;
		Backup backup1 = (Backup) obj1;
		return Integer.valueOf(
				Backup.getCreatedOn(backup)).compareTo(
				Integer.valueOf(
						Backup.getCreatedOn(backup1)));
	}

	/**
	 * The backup argument is ignored.
	 */
	public BackupCountComparator(Backup backup) {
	}
}
