/*
 * Orders firmware entries by their int size, smallest first, through boxed Integer comparison that
 * returns -1, 0 or 1; the constructor's argument is not stored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;

import java.util.Comparator;

public final class FirmwareSizeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Firmware firmware = (Firmware) obj;
		Firmware firmware1 = (Firmware) obj1;
		return Integer.valueOf((firmware).size).compareTo(
				Integer.valueOf((firmware1).size));
	}

	public FirmwareSizeComparator(Firmware firmware) {
	}
}
