/*
 * Orders devices ascending by extractedLongPropVal with explicit comparisons, giving -1, 0 or 1
 * without the overflow a long subtraction could cause.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class LongPropComparator implements Comparator<Device> {
	private LongPropComparator() {
	}

	public final int compare(Device a, Device b) {

		long aVal = a.extractedLongPropVal;
		long bVal = b.extractedLongPropVal;
		
		if (aVal > bVal) {
			return 1;
		} else if (aVal == bVal) {
			return 0;
		} else {
			return -1;
		}
	}

	public LongPropComparator(byte marker) {
		this();
	}
}
