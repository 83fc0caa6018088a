/*
 * Orders devices by isRouter with Boolean.compareTo, where false ranks before true, so non-router
 * devices sort ahead of routers.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class NetModeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		return (Boolean.valueOf((device).isRouter()))
				.compareTo(Boolean.valueOf(
						(device1).isRouter()));
	}

	NetModeComparator(NetModeColumn netmodecolumn) {
	}
}
