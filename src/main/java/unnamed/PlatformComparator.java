/*
 * Orders hardware items by platform through Node.nullSafeCompareStringsNoCase, so null handling
 * and case folding are decided there; the column passed to the constructor is not stored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

final class PlatformComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		HardwareItem hardwareitem = (HardwareItem) obj;
		HardwareItem hardwareitem1 = (HardwareItem) obj1;
		return Node
				.nullSafeCompareStringsNoCase((hardwareitem).platform,
						(hardwareitem1).platform);
	}

	PlatformComparator(PlatformColumn platformcolumn) {
	}
}
