/*
 * Reads each item's essid and delegates ordering to Node.nullSafeCompareStringsNoCase;
 * EssidSortColumn returns it, and arguments that are not HardwareItem fail the cast.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Compares hardware items by ESSID, null-safe and case-insensitive.
 */
@SuppressWarnings("unchecked")
final class EssidComparator2 implements Comparator {
	

	@Override
	public final int compare(Object o1, Object o2) {
		HardwareItem e1 = (HardwareItem) o1;
		HardwareItem e2 = (HardwareItem) o2;
		String c1 = e1.essid;
		String c2 = e2.essid;
		return Node.nullSafeCompareStringsNoCase(c1, c2);
	}
}
