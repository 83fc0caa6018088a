/*
 * Orders two devices by alertsCount, smallest first, through Integer.compareTo; both counts must
 * be non-null, because a null receiver or argument throws NullPointerException.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class AlertsCountComparator2 implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		Integer integer = (device).alertsCount;
		Integer integer1 = (device1).alertsCount;
		return integer.compareTo(integer1);
	}

	/**
	 * The column argument is not kept, so every instance behaves the same.
	 */
	AlertsCountComparator2(AlertsCountColumn2 alertscountcolumn2) {
	}
}
