/*
 * Column descriptor named numNewAlerts that reads a Device's alertsCount and sorts with
 * AlertsCountComparator, ignoring the name argument.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class AlertsCountColumn extends PropertyDescriptor {
	public final String getName() {
		return "numNewAlerts";
	}
	
	public final Object getValue(Object src) {
		return ((Device) src).alertsCount;
	}
	
	public final Comparator createComparator(String name) {
		return new AlertsCountComparator(this);
	}
}
