/*
 * Orders devices by the wrapped comparator first and falls back to case-insensitive essid on ties,
 * so equal primaries put "ap" before "Base".
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class PrimaryThenEssidComparator implements Comparator<Device> {
	private Comparator<Device> comparator;
	
	private PrimaryThenEssidComparator(Comparator<Device> comparator) {
		this.comparator = comparator;
	}
	
	public final int compare(Device a, Device b) {
		int val = this.comparator.compare(a, b);
		if (val == 0) {
			return a.essid.compareToIgnoreCase(b.essid);
		} else {
			return val;
		}
	}

	public PrimaryThenEssidComparator(Comparator comparator, byte marker) {
		this(comparator);
	}
}
