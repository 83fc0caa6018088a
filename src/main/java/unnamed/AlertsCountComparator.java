/*
 * Orders devices ascending by alertsCount; the owning column passed to the constructor is not
 * stored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class AlertsCountComparator implements Comparator<Device> {
	AlertsCountComparator (AlertsCountColumn owner) {
	}
	
	public final int compare(Device a, Device b) {
		return Integer.valueOf(a.alertsCount).compareTo(Integer.valueOf(b.alertsCount));
	}
}
