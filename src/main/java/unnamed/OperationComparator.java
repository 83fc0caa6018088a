/*
 * Orders devices by their operation strings, delegating to Node.nullSafeCompareStringsNoCase,
 * which decides how nulls and letter case are treated; the constructor argument is not stored.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

final class OperationComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		String s = (device).operation;
		String s1 = (device1).operation;
		return Node.nullSafeCompareStringsNoCase(s, s1);
	}

	OperationComparator(OperationColumn operationcolumn) {
	}
}
