/*
 * Uses a hardware item's wmode int as the sort value and as the index into
 * HardwareItem.WMODE_NAMES for the text, so wmode must lie within that array.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class WlanOpModeColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((HardwareItem) obj).wmode);
	}

	@Override
	public final String getValueAsText(Object obj) {
		return HardwareItem.WMODE_NAMES[((HardwareItem) obj).wmode];
	}

	@Override
	public final String getName() {
		return "wlanOpMode";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new WlanOpModeComparator(this);
	}
}
