/*
 * Orders devices by extractedPropVal, which must hold a non-null Integer for both devices or the
 * cast and unboxing throw.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class DeviceIntValueComparator implements Comparator {

	private DeviceIntValueComparator() {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		int i = ((Integer) (device).extractedPropVal).intValue();
		int j = ((Integer) (device1).extractedPropVal).intValue();
		// For example, 7 against 3 returns 1, 3 against 7 returns -1, and 5 against 5 returns 0.
		if (i > j) {
			return 1;
		}
		return i != j ? -1 : 0;
	}

	/**
	 * The byte argument is ignored; this public constructor simply delegates to the private one.
	 */
	public DeviceIntValueComparator(byte byte0) {
		this();
	}
}
