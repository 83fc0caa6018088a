/*
 * Uses getUplinkType as the column value and as the index into PlaceableNode.UPLINK_TYPE_NAMES for
 * the text, so it must lie within that array; UplinkTypeComparator sorts by the number rather than
 * the name.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;

import java.util.Comparator;

public final class UplinkTypeColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((HardwareItem) obj).getUplinkType());
	}

	@Override
	public final String getValueAsText(Object obj) {
		return PlaceableNode.UPLINK_TYPE_NAMES[((HardwareItem) obj)
				.getUplinkType()];
	}

	@Override
	public final String getName() {
		return "uplinkType";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new UplinkTypeComparator(this);
	}
}
