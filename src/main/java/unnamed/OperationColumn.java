/*
 * Shows a device's operation string as a column that OperationComparator sorts.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class OperationColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return ((Device) obj).operation;
	}

	@Override
	public final String getName() {
		return "operation";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new OperationComparator(this);
	}

	@Override
	public final boolean matches(Object obj) {
		String s = ((Device) obj).operation;
		// matches is false for a null or empty operation and true for any other string.
		return s != null && s.length() != 0;
	}
}
