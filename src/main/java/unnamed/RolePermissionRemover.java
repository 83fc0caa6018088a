/*
 * Removes the role's permission for one node, then rebuilds the role's permission array and map so
 * both match the list again before the editor reloads.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Role;

final class RolePermissionRemover implements ActionListener2 {
	private PlaceableNode node;
	private RoleEditor owner;

	RolePermissionRemover(RoleEditor editor, PlaceableNode node) {
		owner = editor;
		this.node = node;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		Role role = owner.role;
		BranchPermission permission = role.getPermission(node);
		role.permissions.remove(permission);
		role.rebuildPermissionsArray();
		role.rebuildPermissionsMap();
		owner.reload();
	}
}
