/*
 * Edits a user role: its name, two capability checkboxes and its per-branch topology permissions.
 * A permission table lists role.permissions, and a topology tree previews access by tinting each
 * node with its own permission's color or, lacking one, its parent's. Focusing a topology node
 * rebuilds an action pane that adds, removes or toggles that node's permission. Picking a
 * permission row selects its node in the tree. validate copies the checkboxes into the role and
 * rejects empty or duplicate names and setups that leave no other administrator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleEditor extends TaskEditorBase {
  GLColor controlColor = GLColor.fromRgbFaint(0x0e81bc, 0.2f);
  GLColor monitorColor = GLColor.fromRgbFaint(0x7700, 0.2f);
  Role role;
  private TextField nameField;
  CheckBox adminCheck;
  private CheckBox serverCheck;
  TreeList permissionTable;
  TreeList topologyTable;
  private Container2 topologyTree;
  /**
   * Recreated each time refreshTopology shows a node without a permission, so it always belongs to
   * the pane currently on screen.
   */
  ComboBox permissionCombo;
  /**
   * Value the permission combo preselects each time it is rebuilt.
   */
  int defaultPermission = Role.PERM_MONITOR;
  /**
   * Filled by refreshNodeColors for every node reachable from the topology root. A null value
   * means neither the node nor any ancestor has a permission, and TopologyAccessRenderer then
   * paints no tint.
   */
  Map<Node, GLColor> nodeColors = new HashMap<Node, GLColor>();

  @Override
  public final boolean isCreateMode() {
    return false;
  }

  /**
   * Uses only the first node, which must be a Role; an empty list throws.
   */
  @Override public final void setNodes(List<Node> nodes) {
    role = (Role) nodes.get(0);
  }

  @Override public final List<Node> getNodes() {
    return role.getAsList();
  }

  @Override public final void buildForm() {
    contentPanel.addImagePair(new Insets2(0), new Insets2(2));

    // Gives a role with no permission list an empty one before the permission table is built on
    // role.permissions.
    if(role.permissions == null) {
      role.setPermissions(new ArrayList<BranchPermission>());
    }

    nameField = new TextField(role.name);
    nameField.setDisabled(!isEditing());
    nameField.setWidth(200);
    GridBagProps nameCell = contentPanel.addWithResult(new ChildGroup(5, "Role Name", nameField));
    nameCell.anchor = 2;
    nameCell.insetRight = 10;
    nameCell.insetBottom = 10;

    // Both checkboxes start from the role's stored flags and stay disabled unless the editor is
    // editing.
    serverCheck = (CheckBox) new CheckBox("Can Manage Server and Change Server Settings (Admin)", role.canManageServer).setDisabled(!isEditing());
    GridBagProps serverCell = contentPanel.addWithResult(new ChildGroup(5, serverCheck));
    serverCell.newRow = true;
    serverCell.anchor = 2;
    serverCell.insetBottom = 10;
    // Toggling the server box enables or clears the super-admin box through AdminCheckListener.
    serverCheck.addChangeListener(new AdminCheckListener(this));

    adminCheck = (CheckBox) new CheckBox("Can Manage Users and User Roles (Super Admin)", role.canManageUsers).setDisabled(!isEditing());
    GridBagProps adminCell = contentPanel.addWithResult(new ChildGroup(5, adminCheck));
    adminCell.newRow = true;
    adminCell.anchor = 2;
    adminCell.insetBottom = 10;

    Container2 permissionsRow = new Container2();
    permissionsRow.addImage(new Insets2(0));

    Container2 branchBox = new Container2();
    Container2 previewBox = new Container2();
    previewBox.addImage(new Insets2(2));

    TextBlock title = new TextBlock("Topology Access Permissions");
    title.setFontSize(5);
    GridBagProps titleCell = contentPanel.addWithResult(title);
    titleCell.newRow = true;
    titleCell.anchor = 2;
    permissionTable = new TreeList(new ColumnModel(role.permissions));
    TableColumn permissionColumn = new TableColumn("permission", "Permission", 80);
    permissionColumn.renderer = new PermissionRenderer(this);
    permissionTable.addColumn(permissionColumn);
    permissionTable.addColumn(new TableColumn("branchNode", "Topology Branch", 220));
    branchBox.addImage(new Insets2(2));
    GridBagProps branchCell = branchBox.addWithResult(UIUtils.decorateList(permissionTable));
    branchCell.newRow = true;
    branchCell.ipadX = 3;
    branchCell.fill = 3;

    topologyTable = new TreeList();
    topologyTable.setModel(new NodeTreeModel(context.getTopologyRoot()));

    TableColumn nodeColumn = new TableColumn("nodeName", "Topology Access Preview", 650);
    nodeColumn.tree = true;
    nodeColumn.resizable = true;
    // This renderer reads nodeColors, so tints appear only after refreshNodeColors has run.
    nodeColumn.renderer = new TopologyAccessRenderer(this, context);
    topologyTable.addColumn(nodeColumn);
    topologyTable.expandNode(context.getTopologyRoot());

    GridBagProps previewCell = previewBox.addWithResult(UIUtils.decorateList(topologyTable));
    previewCell.newRow = true;
    previewCell.ipadX = 3;
    previewCell.fill = 3;

    topologyTree = new Container2();

    GridBagProps treeCell = previewBox.addWithResult(topologyTree);
    treeCell.newRow = true;
    treeCell.ipadX = 3;
    GridBagProps previewBoxCell = permissionsRow.addWithResult(previewBox);
    previewBoxCell.newRow = true;
    previewBoxCell.ipadX = 2;
    previewBoxCell.fill = 2;
    previewBoxCell.setOverridenWidth(500);
    GridBagProps branchBoxCell = permissionsRow.addWithResult(branchBox);
    branchBoxCell.ipadX = 2;
    branchBoxCell.fill = 2;
    branchBoxCell.setOverridenWidth(350);
    GridBagProps rowCell = contentPanel.addWithResult(permissionsRow);
    rowCell.newRow = true;
    rowCell.fill = 2;
    rowCell.ipadX = 2;

    // Both listeners are attached before the root is focused. refreshTopology and
    // refreshNodeColors are then called directly, so the pane and the tints exist as soon as the
    // form is built.
    topologyTable.addListener(new TopologyChangeListener(this));
    permissionTable.addListener(new TopologySelectionListener(this));
    topologyTable.setFocus(context.getTopologyRoot());
    refreshTopology();
    refreshNodeColors();

    if(editing) {
      nameField.select();
    }
  }

  /**
   * Recomputes every tint from scratch, starting at the root with no inherited color.
   */
  private void refreshNodeColors() {
    nodeColors.clear();
    colorNodeTree(context.getTopologyRoot(), null);
  }

  /**
   * Walks the tree depth first. A node with its own permission takes that permission's color, and
   * any other node inherits parentColor. For example, a root without a permission gets null, and a
   * control folder below it gets controlColor. An unpermitted device in that folder inherits
   * controlColor, while a device with a monitor permission gets monitorColor.
   */
  private void colorNodeTree(PlaceableNode sourceNode, GLColor parentColor) {
    GLColor nodeColor;
    BranchPermission perm = role.getPermission(sourceNode);
    if (perm != null) {
      if (perm.isControl()) {
        nodeColor = controlColor;
      } else {
        nodeColor = monitorColor;
      }
    } else {
      nodeColor = parentColor;
    }

    nodeColors.put(sourceNode, nodeColor);

    // Each child is cast to PlaceableNode and receives this node's color as its inherited one.
    for (Object child : sourceNode.getChildren()) {
      colorNodeTree((PlaceableNode) child, nodeColor);
    }
  }

  /**
   * Rebuilds the action pane for the focused topology node from nothing on every call. The
   * no-permission branch calls tn.getNodeName(), so a focused node must exist there.
   */
  final void refreshTopology() {
    topologyTree.disposeChildren();
    topologyTree.addImagePair(new Insets2(0), new Insets2(2));
    PlaceableNode tn = (PlaceableNode) topologyTable.getFocus();
    log("focus " + tn);
    BranchPermission bp = role.getPermission(tn);
    if(bp != null) {
      topologyTree.addLabel("Permission to " + bp.describe()).newRow = true;
      // The root's permission can only be toggled between monitor and control; every other node
      // gets a Remove button instead.
      if(tn instanceof TopologyRoot) {
        topologyTree.addWithResult(new Button2("Change to " + (bp.isControl()?"Monitor":"Control"), new PermissionToggleListener(this, bp)).setDisabled(!isEditing()));
      } else {
        topologyTree.addWithResult(new Button2("Remove", new RolePermissionRemover(this, tn)).setDisabled(!isEditing()));
      }
      // Keeps the permission table on the same permission, calling setFocus only when its focus
      // differs.
      if(permissionTable.getFocus() != bp) {
        permissionTable.setFocus(bp);
      }
    } else {
      // The node has no permission of its own, so this clears the table's focus and offers a combo
      // and an Add button for creating one.
      permissionTable.setFocus(null);
      permissionCombo = new ComboBox(new String[]{"Monitor", "Control"}, new Object[]{Role.PERM_MONITOR, Role.PERM_CONTROL});
      permissionCombo.selectByValue(defaultPermission);
      permissionCombo.setDisabled(!isEditing());
      topologyTree.addLabel("Permission to");
      topologyTree.addWithResult(permissionCombo).setOverridenWidth(80);
      topologyTree.addLabel(tn.getNodeName());
      topologyTree.addWithResult(new Button2("Add", new PlaceNodeAction2(this, tn)).setDisabled(!isEditing()));
    }
    invalidate();
  }

  /**
   * Runs after a permission change: first the permission rows, then the action pane for the
   * current focus, then the tints recomputed from the updated permissions.
   */
  void reload() {
    refreshPermissions();
    refreshTopology();
    refreshNodeColors();
  }

  void refreshPermissions() {
    permissionTable.resetRows();
    invalidate();
  }

  @Override public final void addButtons(SegmentedButtonBar tabs) {
  }

  /**
   * Returns true when any user's roleId equals this role's id.
   */
  private boolean hasAdminUser() {
    for (User user : context.getUsers()) {
      if (user.roleId == role.id) {
        return true;
      }
    }
    return false;
  }

  /**
   * Copies the checkbox state into the role before checking, so these fields change even when
   * false is returned. Only the first problem found is reported.
   */
  @Override public final boolean validate() {
    role.canManageServer = serverCheck.isChecked();
    // Super admin requires server admin as well; server unchecked with super admin checked stores
    // false.
    role.canManageUsers = serverCheck.isChecked() && adminCheck.isChecked();

    String problem = null;

    if (nameField.isEmpty()) {
      problem = "Please enter role name";
      nameField.select();
    } else if(role.name != null && !role.name.equals(nameField.getText())) {
      // Check if role name changed and that no other role with same name exists
      String newName = nameField.getText();
      for (Role r : context.getUserRolesGroup().<Role>collectNodesByClass(Role.class)) {
        if (r.name.equals(newName)) {
          problem = "Role named \"" + nameField.getText() + "\" already exists. Please choose another name.";
          nameField.select();
          break;
        }
      }
    }

    // Runs only when no name problem was found, and only when this role is not an administrator or
    // no user holds it. Some user on another role must then report isAdministrator. For example,
    // if every administrator user has this role's id, the check fails.
    if(problem == null && (!role.isAdministrator() || !hasAdminUser())) {
      boolean hasOtherAdminAccounts = false;
      for (User u : context.getUsers()) {
        if (u.roleId != role.id && u.isAdministrator()) {
          hasOtherAdminAccounts = true;
        }
      }
      if (!hasOtherAdminAccounts) {
        problem = "There should be at least one user account with administrative privileges assigned";
      }
    }

    // Shows the problem in an error dialog and rejects the save.
    if(problem != null) {
      Dialog.showMessageWithCallback(problem, "Error", this, null);
      return false;
    }

    return true;
  }

  /**
   * Repeats validate's flag derivation and also stores the name text.
   */
  @Override public final void applyChanges() {
    role.canManageServer = serverCheck.isChecked();
    role.canManageUsers = serverCheck.isChecked() && adminCheck.isChecked();
    role.name = nameField.getText();
  }
}
