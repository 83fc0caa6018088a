/*
 * Paints each row of the role editor's permission table with a background tint, picked from the
 * editor's two colors by the row's control flag, and then draws the normal cell text. Cells are
 * never editable, and events are always left unhandled.
 */
package unnamed;

final class PermissionRenderer implements ColumnEditor {
  private RoleEditor editor;

  PermissionRenderer(RoleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final boolean handleEvent(BaseEvent e, MapItem item, TableColumn column) {
    return false;
  }

  @Override
  public final void paint(MapItem item, TableColumn column, TreeList table, Canvas g, int x, int y) {
    BranchPermission bp = (BranchPermission) item.node;
    g.setColor(bp.isControl() ? editor.monitorColor : editor.controlColor);
    g.fillRect(x, y, column.width, table.getRowHeight());
    table.drawCellText(item, column, x, y, g);
  }

  @Override
  public final boolean isEditable(MapItem item) {
    return false;
  }
}
