/*
 * Names the column "addedBy", exposes the raw addedBy string as its value, adds display text, and
 * supplies an AddedByComparator for sorting.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

/** column descriptor for who added a hardware item */
public final class AddedBySortColumn extends PropertyDescriptor {
	@Override
	public final String getName() {
		return "addedBy";
	}

	@Override
	public final Object getValue(Object element) {
		return ((HardwareItem) element).addedBy;
	}
	

	@Override
	public final String getValueAsText(Object element) {
		String str = ((HardwareItem) element).addedBy;
		// A non-null value is shown as a user, e.g. "admin" becomes "User: admin"; null is shown
		// as discovery.
		if (str != null)
			return "User: " + str.toString();
		return "Task: Discovery";
	}

	@Override
	public final Comparator createComparator(String direction) {
		return new AddedByComparator();
	}
}
