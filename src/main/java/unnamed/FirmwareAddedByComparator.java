/*
 * Orders firmware entries by addedByUser with case-sensitive String.compareTo; the first entry's
 * addedByUser must be non-null, because compareTo is called on it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;

import java.util.Comparator;

public final class FirmwareAddedByComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Firmware firmware = (Firmware) obj;
		Firmware firmware1 = (Firmware) obj1;
		String s = (firmware).addedByUser;
		String s1 = (firmware1).addedByUser;
		return s.compareTo(s1);
	}

	public FirmwareAddedByComparator(Firmware firmware) {
	}
}
