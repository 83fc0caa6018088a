/*
 * Exposes a hardware item's platform string as the column value and leaves the text to the
 * inherited behaviour; sorting goes through PlatformComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class PlatformColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return ((HardwareItem) obj).platform;
	}

	@Override
	public final String getName() {
		return "platform";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new PlatformComparator(this);
	}
}
