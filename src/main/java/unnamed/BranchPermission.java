/*
 * Pairs a placeable node with a permission bit set and serves them to property-based code under
 * the names "permission" and "branchNode", plus a one-line text form.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Role;

public final class BranchPermission extends DefaultPropertyAccess {

	public PlaceableNode node;
	public int permissionBits;

	@Override
	public final Object getProperty(String s) {
		// s must be non-null, since equals is called on it; any name other than the two handled
		// returns null.
		if (s.equals("permission")) {
			if (isControl()) {
				return "Control";
			} else {
				return "Monitor";
			}
		}
		if (s.equals("branchNode")) {
			return node.getNodeName();
		} else {
			return null;
		}
	}

	public BranchPermission(PlaceableNode placeablenode, int i) {
		node = placeablenode;
		permissionBits = i;
	}

	public final boolean isControl() {
		// Control is granted when any bit of Role.MASK_CONTROL is set in permissionBits.
		return (permissionBits & Role.MASK_CONTROL) != 0;
	}

	/**
	 * describe writes "Monitor" only when permissionBits equals Role.PERM_MONITOR exactly,
	 * "Control" for any other value, followed by the node name in single quotes.
	 */
	public final String describe() {
		return (new StringBuilder()).append(
				permissionBits == Role.PERM_MONITOR ? "Monitor" : "Control")
				.append(" '").append(node.getNodeName()).append("'")
				.toString();
	}
}
