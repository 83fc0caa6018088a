/*
 * Orders devices ascending by extractedIntPropVal; the explicit three-way test gives -1, 0 or 1
 * without the overflow that subtracting the values could cause.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class IntPropComparator implements Comparator<Device> {
	private IntPropComparator() {
	}

	public final int compare(Device a, Device b) {
		int aVal = a.extractedIntPropVal;
		int bVal = b.extractedIntPropVal;
		
		if (aVal > bVal) {
			return 1;
		} else if (aVal == bVal) {
			return 0;
		} else {
			return -1;
		}
	}

	public IntPropComparator(byte marker) {
		this();
	}
}
