/*
 * Orders hardware items by their raw wmode number, smallest first, with Integer.compareTo, so the
 * order follows the numbers rather than the mode names.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class WlanOpModeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		HardwareItem hardwareitem = (HardwareItem) obj;
		HardwareItem hardwareitem1 = (HardwareItem) obj1;
		return (Integer.valueOf((hardwareitem).wmode)).compareTo(
				Integer.valueOf((hardwareitem1).wmode));
	}

	WlanOpModeComparator(WlanOpModeColumn wlanopmodecolumn) {
	}
}
