/*
 * Orders devices by upstreamIface, delegating to Node.nullSafeCompareStringsNoCase, which decides
 * how null interfaces and letter case are handled; the constructor argument is unused.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

final class UpstreamIfaceComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		String s = device.upstreamIface;
		String s1 = device1.upstreamIface;
		return Node.nullSafeCompareStringsNoCase(s, s1);
	}

	UpstreamIfaceComparator(UpstreamIfaceColumn upstreamifacecolumn) {
	}
}
