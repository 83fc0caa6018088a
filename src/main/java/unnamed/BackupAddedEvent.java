/*
 * Delivers a backup to tree listeners as an added node with index -1. It also holds a static test
 * for overlapping integer ranges.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

public class BackupAddedEvent implements ListenerCallback {
	private Backup backup;

	/**
	 * The server argument is not read.
	 */
	BackupAddedEvent(AirControlServer backupManager, Backup backup) {
		this.backup = backup;
	}

	@Override
	public void notifyListener(TreeEventListener listenerData) {
		listenerData.onNodeAdded(backup, -1);
	}

	public BackupAddedEvent() {
	}

	/**
	 * Ranges are half-open at the end. For example, 0-10 and 10-20 do not overlap, while 0-10 and
	 * 5-20 do; the third clause catches one range containing the other.
	 */
	public static boolean isRangeOverlapping(int range1Start, int range1End, int range2Start,
											 int range2End) {
		if (range1Start >= range2Start && range1Start < range2End
				|| range1End > range2Start && range1End <= range2End
				|| range1Start <= range2Start && range1End >= range2End)
			return true;

		return false;
	}
}
