/*
 * Shows a Device's monitoring state as one of three icons followed by its status name. Rows that
 * are not Devices stay empty.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class OnlineStatusRenderer implements ColumnEditor {

    @Override
    public final void paint(MapItem panel, TableColumn column, TreeList list, Canvas canvas, int xEnd, int yBase) {
        if (panel.node instanceof Device) {
            final Device v = (Device) panel.node;
            // The fixed 100 px width does not matter: the rectangle is used only to centre icons
            // vertically in the row.
            final Bounds rect = new Bounds(xEnd, yBase, 100, list.getRowHeight());
            String iconPath = "artwork/status_online.png";
            // The online icon's size is used for the offline and not-monitored icons too, both for
            // centring and for the text offset.
            Size size = TextureCache.getSize(iconPath);
            canvas.setColor(GLColor.WHITE);

            int actualXbase = xEnd + 5;

            if (v.isOnline()) {
                iconPath = "artwork/status_online.png";
                canvas.drawImage(iconPath, actualXbase, rect.getCenteredTop(size.height));
            } else if (v.isOffline()) {
                iconPath = "artwork/status_offline.png";
                canvas.drawImage(iconPath, actualXbase, rect.getCenteredTop(size.height));
            } else {
                iconPath = "artwork/status_not_monitored.png";
                canvas.drawImage(iconPath, actualXbase, rect.getCenteredTop(size.height));
            }
            canvas.setColor(list.getRowTextColor());
            canvas.setFont(list.getIconIndex());
            // The text starts 5 px after the icon, 2 px below the row top.
            canvas.drawText(v.getStatusName(), actualXbase + size.width + 5, yBase + 2);

        }
    }

    @Override
    public final boolean handleEvent(BaseEvent event, MapItem panel, TableColumn column) {
        return false;
    }

    @Override
    public final boolean isEditable(MapItem panel) {
        return false;
    }
}
