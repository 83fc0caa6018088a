/*
 * Orders by totalMemory through Integer.compareTo, so a smaller value gives a negative result,
 * e.g. 64 against 128 yields a value below zero.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

/**
 * Compares hardware items by total memory.
 */
@SuppressWarnings("unchecked")
final class TotalMemoryComparator implements Comparator {
	
	@Override
	public final int compare(Object o1, Object o2) {
		HardwareItem e1 = (HardwareItem) o1;
		HardwareItem e2 = (HardwareItem) o2;
		Integer c1 = e1.totalMemory;
		Integer c2 = e2.totalMemory;
		return c1.compareTo(c2);
	}
}
