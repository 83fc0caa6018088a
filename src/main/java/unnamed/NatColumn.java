/*
 * Turns hasNat into 1 or 0, which serves both as the column value and as the index into
 * HardwareItem.NAT_NAMES for the text, so that array needs at least two entries; NatComparator
 * sorts on the same flag.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class NatColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((Device) obj).hasNat() ? 1 : 0);
	}

	@Override
	public final String getValueAsText(Object obj) {
		return HardwareItem.NAT_NAMES[((Device) obj).hasNat() ? 1 : 0];
	}

	@Override
	public final String getName() {
		return "nat";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new NatComparator(this);
	}
}
