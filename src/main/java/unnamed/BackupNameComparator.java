/*
 * Orders backups by node name with case-sensitive String.compareTo; the constructor's backup
 * argument is ignored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

import java.util.Comparator;

public final class BackupNameComparator implements Comparator<Backup> {
	public BackupNameComparator(Backup backup) {
	}

	public final int compare(Backup first, Backup second) {
		return first.getNodeName().compareTo(second.getNodeName());
	}
}
