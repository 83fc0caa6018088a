/*
 * Orders nodes by ascending uplink type; on a tie between two devices, non-access-points come
 * first since false sorts before true. Other ties compare equal, which Collections.sort keeps in
 * input order.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;

import java.util.Comparator;

final class NodeOrderComparator implements Comparator {
	@Override
	public final int compare(Object ob1, Object ob2) {
		final PlaceableNode n1 = (PlaceableNode)ob1;
		final PlaceableNode n2 = (PlaceableNode)ob2;
		
		int result = Integer.valueOf(n1.getUplinkType()).compareTo(Integer.valueOf(n2.getUplinkType()));
		
		if(result == 0 && n1.isDevice() && n2.isDevice()) {
			Device d1 = (Device)n1;
			Device d2 = (Device)n2;
			
			result = Boolean.valueOf(d1.isAccessPoint()).compareTo(Boolean.valueOf(d2.isAccessPoint()));
		}
		
		return result;
	}
}
