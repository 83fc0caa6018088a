/*
 * Orders backups by getCreatedOn, largest first, by subtracting: created 10 and created 30 returns
 * 30 − 10 = 20, placing the second backup first.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

import java.util.Comparator;

public final class BackupCountDescComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Backup backup = (Backup) obj;
		Backup backup1 = (Backup) obj1;
		return Backup.getCreatedOn(backup1) - Backup.getCreatedOn(backup);
	}
}
