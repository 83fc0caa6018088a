/*
 * Paints each topology preview row with the tint RoleEditor computed for its node, leaving nodes
 * whose color is null untinted. The usual device status content is then drawn on top.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class TopologyAccessRenderer extends DeviceStatusRenderer {
  private RoleEditor editor;

  TopologyAccessRenderer(RoleEditor editor, AbstractServerModel context) {
    super(context);
    this.editor = editor;
  }

  @Override
  public final void paint(MapItem item, TableColumn column, TreeList table, Canvas g, int x, int y) {
    GLColor color = editor.nodeColors.get((Node) item.node);
    if (color != null) {
      g.setColor(color);
      g.fillRect(x, y, column.width, table.getRowHeight());
    }
    super.paint(item, column, table, g, x, y);
  }
}
