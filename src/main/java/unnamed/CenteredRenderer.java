/*
 * Draws a single checkbox centred in the cell. An optional ClickHandler supplies the checked state
 * and receives activation.
 */
package unnamed;

public final class CenteredRenderer implements ColumnEditor {

    private CheckBox label = new CheckBox("", true);
    public ClickHandler handler;

    @Override
    public final void paint(MapItem panel, TableColumn column, TreeList list, Canvas canvas, int xEnd, int yBase) {
        // Without a handler, the checkbox keeps its last state, which starts as checked.
        if (handler != null) {
            label.setChecked(handler.isEnabled(panel).booleanValue());
        }
        Bounds bounds = new Bounds(xEnd, yBase, column.width, list.getRowHeight());
        int h, dh, w, dw;
        Size size = label.getSize2();
        if (size == null) {
            size = label.measure(null, canvas);
        }
        // Centres by half the spare space on each axis. For a 100×20 cell and a 16×16 box, the
        // offset is 42 px left and 2 px down.
        dw = bounds.width - size.width;
        w = dw >> 1;
        dh = bounds.height - size.height;
        h = dh >> 1;
        bounds.left += w;
        bounds.top += h;
        label.applyBounds(bounds);
        label.draw(canvas);
    }

    @Override
    public final boolean handleEvent(BaseEvent event, MapItem panel, TableColumn column) {
        // Any event counts as an activation and is consumed when a handler is set.
        if (handler != null) {
            handler.onActivate(panel);
            return true;
        }
        return false;
    }

    @Override
    public final boolean isEditable(MapItem panel) {
        return false;
    }
}
