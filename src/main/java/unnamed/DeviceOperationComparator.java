/*
 * Orders devices so those with a non-null operation come first, then by timeSeqId in descending
 * order; for example, 9 sorts before 4.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class DeviceOperationComparator implements Comparator {

	DeviceOperationComparator(MainController2 controller) {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		// Both arguments are cast to Device, so only lists of devices can be sorted with this
		// comparator.
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		if (device.operation == null && device1.operation != null)
			return 1;
		if (device1.operation == null && device.operation != null)
			return -1;
		else
			return Integer.valueOf(device1.timeSeqId).compareTo(Integer.valueOf(device.timeSeqId));
	}
}
