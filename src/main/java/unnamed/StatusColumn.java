/*
 * Uses a device's status int as the sort value and as the index into HardwareItem.STATUS_NAMES for
 * the text, so status must lie within that array; StatusComparator sorts by number, not by name.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class StatusColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((Device) obj).status);
	}

	@Override
	public final String getValueAsText(Object obj) {
		return HardwareItem.STATUS_NAMES[((Device) obj).status];
	}

	@Override
	public final String getName() {
		return "status";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new StatusComparator(this);
	}
}
