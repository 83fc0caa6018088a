package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class HardwareAcComparator implements Comparator {

	// Items without a known firmware version compare as equal.
	@Override
	public final int compare(Object obj, Object obj1) {
		HardwareItem hardwareitem = (HardwareItem) obj;
		HardwareItem hardwareitem1 = (HardwareItem) obj1;
		// A null on either side returns 0, which can make the ordering inconsistent when null and
		// non-null items are mixed.
		if (hardwareitem.getFirmwareVersion() == null
				|| hardwareitem1.getFirmwareVersion() == null) {
			return 0;
		} else {
			return hardwareitem.getFirmwareVersion().compareWith(
					hardwareitem1.getFirmwareVersion());
		}
	}

	HardwareAcComparator(FirmwareColumn firmwarecolumn) {
	}
}
