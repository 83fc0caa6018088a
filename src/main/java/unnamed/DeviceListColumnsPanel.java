/*
 * Editor for device list column items (ColPropView) with a live preview. The table edits the item
 * fields plus the sort and column width columns. The preview TreeList shows one preview device
 * whose columns the controller fills from the same items. Every item change rebuilds the preview
 * through refreshTree. The listener attached to the preview writes interactive resizing,
 * reordering and sorting back into the items. In read-only mode, dragging and row clicks in the
 * preview are disabled.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.ui.panels.UIUtils;

import java.util.List;

public final class DeviceListColumnsPanel extends ItemListPanel {
    /**
     * Package-visible for the listener; created in createContentLayout just before the first
     * refreshTree, which needs it.
     */
    TreeList tree;

    public DeviceListColumnsPanel() {
        itemClasses = new Class[]{ColPropView.class};
    }

    public DeviceListColumnsPanel(List<ItemView> items, String entityName, boolean isClient) {
        this();
        // The read-only flag is taken from isClient and also controls the preview's dragging and
        // row clicks.
        this.readOnly = isClient;
        this.title = entityName;
        buildView(items);
    }

    @Override
    public final void onSetup() {
        addNameField();
        addInterfaceField();
        addAvgPeriodField();
        addStyleField();
        addCustomNameField();
        table.addColumn(new TableColumn("sort", "Sorted", 80));
        table.addColumn(new TableColumn("columnWidth", "Column width", 80));
    }

    @Override
    protected final void onItemsChanged() {
        refreshTree();
    }

    private void refreshTree() {
        Device device = createPreviewDevice();
        // The preview device's operation is cleared before the preview list model is built from
        // it.
        device.operation = null;
        tree.setModel(new DeviceList(device.getAsList()));
        tree.setDragEnabled(!readOnly);
        tree.setRowClickable(!readOnly);
        // Columns come from the current items, so the preview matches the table after every
        // change.
        MainController.getInstance().populateColumns(tree, (List) items, true);
        tree.addListener(new DeviceListColumnsListener(this));
    }

    @Override
    protected final Widget createContentLayout() {
        tree = new TreeList();
        refreshTree();
        final BoxPanel listBox = UIUtils.decorateList(tree);
        listBox.setLayout(new FirstChildLayout());
        listBox.setLabelled(true);
        final Container2 container = new Container2();
        container.addImagePair(new Insets2(5, 10, 5, 10), new Insets2(0));
        final GridBagProps listProps = container.addWithResult(listBox);
        listProps.newRow = true;
        listProps.fill = 3;
        listProps.ipadX = 3;
        final GridBagProps hintProps = container.addLabel("Hint: you can resize, rearrange and sort columns in this preview interactively");
        hintProps.newRow = true;
        hintProps.anchor = 3;
        return container;
    }

    @Override
    public final String getTitle() {
        return new StringBuilder().append("Device list columns configuration for").append(title).toString();
    }

    @Override
    public final void applyDefaultLayout() {
        // The panel opens with orientation 1, direction 1 and position 120, using the light theme.
        setOrientation(1);
        setDirection(1);
        setPosition(120);
        useLightTheme();
    }

    @Override
    public final void addLayouts(Widget first, Widget second) {
        // The second widget is added before the first.
        add(second);
        add(first);
    }
}
