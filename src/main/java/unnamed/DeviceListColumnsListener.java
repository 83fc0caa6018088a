/*
 * Copies the state of the preview table's columns into the panel's ColPropView items: for each
 * position, the column width and a sort code (0 unsorted, 1 ascending, 2 descending). The nth
 * column pairs with the nth item, and copying stops when the items run out. onTouch and onDispose
 * only copy. onReset first rebuilds the item list from each column's userObject, so the items
 * follow the preview's current column order, then copies and refreshes the table.
 */
package unnamed;

import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.ItemView;

final class DeviceListColumnsListener extends NoOpListener {
    private DeviceListColumnsPanel panel;

    DeviceListColumnsListener(DeviceListColumnsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onTouch(TableColumn touched) {
        int n = 0;
        for (final TableColumn column : panel.tree.getColumns()) {
            // Extra columns are ignored: with 5 columns and 3 items, only the first three items
            // are updated.
            if (n >= panel.items.size()) {
                break;
            }
            ColPropView view;
            (view = (ColPropView) panel.items.get(n++)).columnWidth = column.width;
            if (column.sorted) {
                view.sort = column.ascending ? 1 : 2;
            } else {
                view.sort = 0;
            }
        }
    }

    @Override
    public final void onReset() {
        // take over the column order of the preview
        panel.items.clear();
        for (TableColumn column : panel.tree.getColumns()) {
            // Each preview column must carry its ItemView as userObject, or the cast fails.
            ItemView item = (ItemView) column.userObject;
            panel.items.add(item);
        }
        int n = 0;
        for (final TableColumn column : panel.tree.getColumns()) {
            if (n >= panel.items.size()) {
                break;
            }
            ColPropView view;
            (view = (ColPropView) panel.items.get(n++)).columnWidth = column.width;
            if (column.sorted) {
                view.sort = column.ascending ? 1 : 2;
            } else {
                view.sort = 0;
            }
        }
        // The table is refreshed only after a reset, because only a reset changes the item order.
        panel.refreshTable();
    }

    @Override
    public final void onDispose() {
        int n = 0;
        for (final TableColumn column : panel.tree.getColumns()) {
            if (n >= panel.items.size()) {
                break;
            }
            ColPropView view;
            (view = (ColPropView) panel.items.get(n++)).columnWidth = column.width;
            if (column.sorted) {
                view.sort = column.ascending ? 1 : 2;
            } else {
                view.sort = 0;
            }
        }
    }
}
