/*
 * Flips one branch permission between the monitor and control bits. The role then rebuilds its
 * permission array and map, and the editor reloads its table, action pane and tints.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Role;

final class PermissionToggleListener implements ActionListener2 {
  private BranchPermission bp;
  private RoleEditor editor;

  PermissionToggleListener(RoleEditor editor, BranchPermission bp) {
    this.editor = editor;
    this.bp = bp;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    if (bp.isControl()) {
      bp.permissionBits = Role.PERM_MONITOR;
    } else { // Change to control
      bp.permissionBits = Role.PERM_CONTROL;
    }
    Role role = editor.role;
    role.rebuildPermissionsArray();
    role.rebuildPermissionsMap();
    editor.reload();
  }
}
