/*
 * Exposes a device's upstreamIface string as a column; the value may be null while the text never
 * is, and UpstreamIfaceComparator does the sorting.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class UpstreamIfaceColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return ((Device) obj).upstreamIface;
	}

	@Override
	public final String getValueAsText(Object obj) {
		// A null interface is shown as empty text, while getValue still returns null.
		if (((Device) obj).upstreamIface != null) {
			return ((Device) obj).upstreamIface;
		} else {
			return "";
		}
	}

	@Override
	public final String getName() {
		return "upstreamIface";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new UpstreamIfaceComparator(this);
	}
}
