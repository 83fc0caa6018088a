/*
 * Presents a device's getPrimaryFlag as a column: the int is the sort key for
 * MembershipTypeComparator, and it indexes HardwareItem.MEMBERSHIP_NAMES for the text, so it must
 * lie within that array's bounds.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class MembershipTypeColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((Device) obj).getPrimaryFlag());
	}

	@Override
	public final String getValueAsText(Object obj) {
		return HardwareItem.MEMBERSHIP_NAMES[((Device) obj)
				.getPrimaryFlag()];
	}

	@Override
	public final String getName() {
		return "membershipType";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new MembershipTypeComparator(this);
	}
}
