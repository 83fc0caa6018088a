/*
 * Orders firmware versions field by field, in the order major, minor, patch, build number and
 * build date, stopping at the first difference.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;

import java.util.Comparator;

public final class FirmwareVersionComparator implements Comparator<FirmwareVersion> {
	public final int compare(FirmwareVersion o1, FirmwareVersion o2) {
		if (FirmwareVersion.getMajorVersion(o1) != FirmwareVersion.getMajorVersion(o2)) {
			return Integer.compare(FirmwareVersion.getMajorVersion(o1), FirmwareVersion.getMajorVersion(o2));
		}
		
		if (FirmwareVersion.getMinorVersion(o1) != FirmwareVersion.getMinorVersion(o2)) {
			return Integer.compare(FirmwareVersion.getMinorVersion(o1), FirmwareVersion.getMinorVersion(o2));
		}
		
		if (FirmwareVersion.getPatchVersion(o1) != FirmwareVersion.getPatchVersion(o2)) {
			return Integer.compare(FirmwareVersion.getPatchVersion(o1), FirmwareVersion.getPatchVersion(o2));
		}
		
		// Build number and date decide only between equal major.minor.patch; for example 1.2.3
		// build 10 follows 1.2.3 build 9 but comes before 1.2.4 build 1.
		if (FirmwareVersion.getBuildNumber(o1) != FirmwareVersion.getBuildNumber(o2)) {
			return Integer.compare(FirmwareVersion.getBuildNumber(o1), FirmwareVersion.getBuildNumber(o2));
		}
		
		// Versions equal in all five fields compare as 0.
		return Integer.compare(FirmwareVersion.getBuildDate(o1), FirmwareVersion.getBuildDate(o2));
	}
}
