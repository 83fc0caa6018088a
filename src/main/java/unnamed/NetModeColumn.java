/*
 * Turns isRouter into 1 or 0, which serves both as the column value and as the index into
 * HardwareItem.NETMODE_NAMES for the text, so that array needs two entries; NetModeComparator
 * sorts on the same flag.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class NetModeColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((Device) obj).isRouter() ? 1 : 0);
	}

	@Override
	public final String getValueAsText(Object obj) {
		return HardwareItem.NETMODE_NAMES[((Device) obj).isRouter() ? 1
				: 0];
	}

	@Override
	public final String getName() {
		return "netMode";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new NetModeComparator(this);
	}
}
