/*
 * Orders hardware items by the int from getUplinkType, smallest first, using boxed Integer
 * comparison that returns -1, 0 or 1; the column passed in is not kept.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class UplinkTypeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		HardwareItem hardwareitem = (HardwareItem) obj;
		HardwareItem hardwareitem1 = (HardwareItem) obj1;
		return Integer.valueOf(
				(hardwareitem).getUplinkType()).compareTo(
				Integer.valueOf(
						(hardwareitem1).getUplinkType()));
	}

	UplinkTypeComparator(UplinkTypeColumn uplinktypecolumn) {
	}
}
