/*
 * Orders devices by getPrimaryFlag, smallest first, through boxed Integer comparison that returns
 * -1, 0 or 1; the column argument to the constructor is ignored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class MembershipTypeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		return (Integer.valueOf((device).getPrimaryFlag()))
				.compareTo(Integer.valueOf((device1)
								.getPrimaryFlag()));
	}

	MembershipTypeComparator(MembershipTypeColumn membershiptypecolumn) {
	}
}
