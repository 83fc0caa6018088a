/*
 * Displays a hardware item's getFirmwareVersionDisplay text, but FwVersionComparator sorts by the
 * getFirmwareVersion object rather than by that text.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class FwVersionColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return ((HardwareItem) obj).getFirmwareVersionDisplay();
	}

	@Override
	public final String getName() {
		return "fwVersion";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new FwVersionComparator(this);
	}
}
