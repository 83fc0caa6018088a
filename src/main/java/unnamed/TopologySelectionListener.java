/*
 * When a permission row is chosen, makes that permission's branch node the only selection in the
 * topology table and requests scrolling to the selection.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;

final class TopologySelectionListener extends NoOpListener {
  private RoleEditor editor;

  TopologySelectionListener(RoleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void onAttach(TreeList table, Object item) {
    BranchPermission bp = (BranchPermission) item;
    editor.topologyTable.requestScrollToSelection();
    PlaceableNode node = bp.node;
    editor.topologyTable.selectOnly(node);
  }
}
