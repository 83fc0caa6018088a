/*
 * Paints an alert count in red for Device rows. A Device with zero alerts gets the list's normal
 * cell label, and any other kind of node paints nothing.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

public final class AlertCountRenderer implements ColumnEditor {

    @Override
    public final void paint(final MapItem panel, final TableColumn column, final TreeList list, final Canvas canvas, final int xEnd, final int yBase) {
        final Node node = (Node) panel.node;
        final Device dev;
        if (node instanceof Device) {
            dev = (Device) node;
            if (dev.alertsCount != 0) {
                // The count is drawn 5 px right of xEnd, using font index 5 and the row height.
                final String text = "" + dev.alertsCount;
                final int rowHeight = list.getRowHeight();
                final int left = xEnd + 5;
                final int saved = canvas.saveState();
                canvas.setFont(5);
                canvas.setColor(GLColor.RED);
                canvas.drawText(text, left, yBase, rowHeight);
                // Gives the value returned by saveState back to setFont, so later cells do not
                // keep font 5.
                canvas.setFont(saved);
            } else {
                list.drawCellLabel(canvas, column, panel, xEnd, yBase);
            }
        }
    }

    @Override
    public final boolean handleEvent(final BaseEvent event, final MapItem panel, final TableColumn column) {
        return false;
    }

    @Override
    public final boolean isEditable(final MapItem panel) {
        return false;
    }
}
