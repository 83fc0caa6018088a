/*
 * Orders discovered devices so that those with a current operation come first, then sorts by
 * timeSeqId, highest first.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class DeviceOrder implements Comparator {

	DeviceOrder(DiscoverPanel panel) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Device device1 = (Device) o1;
		Device device2 = (Device) o2;
		if (device1.operation == null && device2.operation != null) {
			return 1;
		} else if (device2.operation == null && device1.operation != null) {
			return -1;
		} else {
			// Both devices have an operation, or neither does, so the higher timeSeqId sorts
			// first: 7 comes before 3.
			return Integer.valueOf(device2.timeSeqId).compareTo(
					Integer.valueOf(device1.timeSeqId));
		}
	}
}
