/*
 * Orders devices by raw status number, smallest first, via Integer.compareTo; the constructor
 * argument is ignored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class StatusComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		return (Integer.valueOf(device.status)).compareTo(
				Integer.valueOf(device1.status));
	}

	StatusComparator(StatusColumn statuscolumn) {
	}
}
