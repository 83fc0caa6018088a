/*
 * Orders devices so that access points come before all other devices; two devices of the same kind
 * compare equal, so a stable sort such as Collections.sort keeps their relative order.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class UplinkOrderComparator implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		Device dev1 = (Device) a;
		Device dev2 = (Device) b;
		if (dev1.isAccessPoint()) {
			if (!dev2.isAccessPoint())
				return -1;
		} else if (dev2.isAccessPoint())
			return 1;

		return 0;
	}

	UplinkOrderComparator(TopologyBuilder topologyBuilder) {
	}
}
