/*
 * Orders firmware entries by their int addedDate, smallest first, with Integer.compareTo returning
 * -1, 0 or 1; the constructor's argument is ignored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;

import java.util.Comparator;

public final class FirmwareAddedDateComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Firmware firmware = (Firmware) obj;
		Firmware firmware1 = (Firmware) obj1;
		return Integer.valueOf((firmware).addedDate).compareTo(
				Integer.valueOf((firmware1).addedDate));
	}

	public FirmwareAddedDateComparator(Firmware firmware) {
	}
}
