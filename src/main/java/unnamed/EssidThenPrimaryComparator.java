/*
 * Orders devices by essid ignoring case and breaks ties with the wrapped comparator, so "Lab"
 * comes before "office" whatever that comparator says; the byte constructor only delegates.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class EssidThenPrimaryComparator implements Comparator<Device> {
	private Comparator<Device> comparator;
	
	private EssidThenPrimaryComparator(Comparator<Device> comparator) {
		this.comparator = comparator;
	}
	
	public final int compare(Device a, Device b) {
		int val = a.essid.compareToIgnoreCase(b.essid);
		if (val == 0) {
			return this.comparator.compare(a, b);
		} else {
			return val;
		}
	}

	public EssidThenPrimaryComparator(Comparator comparator, byte marker) {
		this(comparator);
	}
}
