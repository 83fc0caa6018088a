/*
 * Orders devices by extractedPropVal read as a String, using case-sensitive compareTo; both values
 * must be non-null Strings.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class DeviceStringValueComparator implements Comparator {

	private DeviceStringValueComparator() {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		String s = (String) (device).extractedPropVal;
		String s1 = (String) (device1).extractedPropVal;
		return s.compareTo(s1);
	}

	/**
	 * The byte argument carries nothing; it only gives outside code a constructor that reaches the
	 * private one.
	 */
	public DeviceStringValueComparator(byte byte0) {
		this();
	}
}
