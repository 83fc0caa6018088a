/*
 * Adds a branch permission for the stored node at the level selected in the owner RoleEditor's
 * permission combo. It then refreshes the editor's permissions and table row, keeps the chosen
 * level as the editor's default, and reloads.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;

final class PlaceNodeAction2 implements ActionListener2 {
	private PlaceableNode node;
	private RoleEditor owner;

	PlaceNodeAction2(RoleEditor roleEditor, PlaceableNode node1) {
		owner = roleEditor;
		node = node1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		RoleEditor roleEditor1 = owner;
		BranchPermission branchPermission = new BranchPermission(node, roleEditor1.permissionCombo.getSelectedInteger());
		roleEditor1.role.addPermission(branchPermission);
		roleEditor1.refreshPermissions();
		roleEditor1.permissionTable.refreshNode(branchPermission);
		roleEditor1.defaultPermission = (Integer) roleEditor1.permissionCombo.getSelectedValue();
		roleEditor1.reload();
		
	}
}
