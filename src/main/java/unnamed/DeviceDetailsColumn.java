/*
 * Builds a one-line text summary of a device from its wireless mode name, status name, alert count
 * and MAC; createComparator returns null for this column.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class DeviceDetailsColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		Device device = (Device) obj;
		int i = (device).wmode;
		// wmode and status index the HardwareItem name arrays directly, so a value outside either
		// array throws ArrayIndexOutOfBoundsException; a null count or MAC is appended as "null".
		String s = HardwareItem.WMODE_NAMES[i];
		int j = (device).status;
		String s1 = HardwareItem.STATUS_NAMES[j];
		Integer k = (device).alertsCount;
		String s2 = (device).mac;
		return (new StringBuilder()).append("Mode: ").append(s).append(
				", Status: ").append(s1).append(", Alerts:").append(k)
				.append(", MAC:").append(s2).toString();
	}

	@Override
	public final String getName() {
		return "details";
	}

	@Override
	public final Comparator createComparator(String s) {
		return null;
	}
}
