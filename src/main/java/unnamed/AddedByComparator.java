package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Compares hardware items by who added them, null-safe and case-insensitive.
 */
@SuppressWarnings("unchecked")
final class AddedByComparator implements Comparator {
	
	@Override
	public final int compare(Object o1, Object o2) {
		HardwareItem e1 = (HardwareItem) o1;
		HardwareItem e2 = (HardwareItem) o2;
		String c1 = e1.addedBy;
		String c2 = e2.addedBy;
		// Null values are allowed, and the comparison ignores letter case.
		return Node.nullSafeCompareStringsNoCase(c1, c2);
	}
}
