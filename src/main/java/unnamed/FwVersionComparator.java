/*
 * Orders hardware items by firmware version through compareWith, placing items with no version
 * ahead of items that have one.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class FwVersionComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		HardwareItem hardwareitem = (HardwareItem) obj;
		HardwareItem hardwareitem1 = (HardwareItem) obj1;

		if (hardwareitem.getFirmwareVersion() == null
				|| hardwareitem1.getFirmwareVersion() == null) {
			// Each side maps to 0 when its version is null and 1 otherwise, so null against
			// present gives 0 − 1 = -1, present against null gives 1, and both null gives 0.
			return (hardwareitem.getFirmwareVersion() == null ? 0 : 1)
					- (hardwareitem1.getFirmwareVersion() == null ? 0 : 1);
		} else {
			// Reached only when both versions are non-null.
			return hardwareitem.getFirmwareVersion().compareWith(
					hardwareitem1.getFirmwareVersion());
		}
	}

	FwVersionComparator(FwVersionColumn firmwarecolumn) {
	}
}
