/*
 * Orders firmware versions by major, then minor, then patch number, ignoring build number and
 * date, so two builds of 1.2.3 compare equal.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;

import java.util.Comparator;

public final class FirmwareVersionBaseComparator implements Comparator<FirmwareVersion> {
	public final int compare(FirmwareVersion o1, FirmwareVersion o2) {
		if (FirmwareVersion.getMajorVersion(o1) != FirmwareVersion.getMajorVersion(o2)) {
			return Integer.compare(FirmwareVersion.getMajorVersion(o1), FirmwareVersion.getMajorVersion(o2));
		}
		
		if (FirmwareVersion.getMinorVersion(o1) != FirmwareVersion.getMinorVersion(o2)) {
			return Integer.compare(FirmwareVersion.getMinorVersion(o1), FirmwareVersion.getMinorVersion(o2));
		}
		
		return Integer.compare(FirmwareVersion.getPatchVersion(o1), FirmwareVersion.getPatchVersion(o2));
	}
}
