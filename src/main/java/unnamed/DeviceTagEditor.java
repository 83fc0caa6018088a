package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.model.viewitems.TagPropView;

import java.util.List;

/**
 * Edits the parts of a device tag, with a preview of the tag built for a sample device.
 */
public final class DeviceTagEditor extends ItemListPanel {
    private Device device;
    private TextBlock preview;

    public DeviceTagEditor(List<ItemView> items, String entityName, boolean isClient, int deviceIndex) {
        this.deviceIndex = deviceIndex;
        this.readOnly = isClient;
        this.title = entityName;
        itemClasses = new Class[]{TagPropView.class};
        device = createPreviewDevice();
        buildView(items);
    }

    @Override
    public final void onSetup() {
        // buildView resets the user's tag views first, so the edited list is bound here.
        user.apTagViews = items;
        user.staTagViews = items;
        table.addColumn(new TableColumn(TagPropView.PROP_PREFIX, "Prefix", 80)).renderer = createEditGuard();
        addNameField();
        addInterfaceField();
        addAvgPeriodField();
        table.addColumn(new TableColumn(TagPropView.PROP_SUFFIX, "Suffix", 80)).renderer = createEditGuard();
        addStyleField();
    }

    @Override
    protected final Widget createContentLayout() {
        preview = new TextBlock("");
        onItemsChanged();
        return new Scroller(preview);
    }

    @Override
    protected final void onItemsChanged() {
        device.invalidateComputedTag();
        preview.setText(device.getNodeName());
    }

    @Override
    public final String getTitle() {
        return "Device tag configuration" + title;
    }

    @Override
    public final int getDefaultHeight() {
        return 400;
    }
}
