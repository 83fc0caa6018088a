/*
 * Sorts devices ascending by their longIp value, returning 1, 0 or -1; the byte constructor just
 * delegates to the private one.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class LongIpComparator implements Comparator<Device> {
	private LongIpComparator() {
	}

	public final int compare(Device a, Device b) {
		long aVal = a.longIp;
		long bVal = b.longIp;
		
		if (aVal > bVal) {
			return 1;
		} else if (aVal == bVal) {
			return 0;
		} else {
			return -1;
		}
	}

	public LongIpComparator(byte marker) {
		this();
	}
}
