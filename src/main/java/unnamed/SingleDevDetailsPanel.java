/*
 * Configures the detail items shown for a single device; items may be SingleDevPropView or
 * SectionView. The table edits the items, and the ItemSelector preview is cleared and refilled by
 * the controller from the preview device list and user settings each time the items change.
 * buildView stores the list as both user.apDetailViews and user.staDetailViews and then points the
 * preview's selection at the table's focused row; onSaved resyncs that selection.
 * createContentLayout builds the preview, and buildView, onSaved and onItemsChanged all use it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.model.viewitems.SectionView;
import com.alvavia.ac.model.viewitems.SingleDevPropView;

import java.util.ArrayList;
import java.util.List;

public class SingleDevDetailsPanel extends ItemListPanel {
    private ItemSelector detailsView;
    /**
     * Preview devices given to the controller; each addCurrentDevice call appends one.
     */
    private List<Device> devices;

    public SingleDevDetailsPanel(List<ItemView> items, String entityName, boolean isClient, int deviceIndex) {
        this(deviceIndex);
        this.readOnly = isClient;
        this.title = entityName;
        buildView(items);
    }

    public SingleDevDetailsPanel(int deviceIndex) {
        devices = new ArrayList<Device>();
        this.deviceIndex = deviceIndex;
        itemClasses = new Class[]{SingleDevPropView.class, SectionView.class};
        initTagViews();
        addCurrentDevice();
    }

    @Override
    public final boolean needsValidation() {
        return true;
    }

    protected final void addCurrentDevice() {
        devices.add(createPreviewDevice());
    }

    @Override
    public void buildView(List<ItemView> items) {
        user.apDetailViews = items;
        user.staDetailViews = items;
        super.buildView(items);
        // Set after super.buildView so that the preview highlights the row now focused in the
        // table.
        detailsView.selected = table.getFocus();
    }

    protected final void addViewTypeItem() {
        table.addColumn(new TableColumn("viewType", "Item type", 60));
    }

    @Override
    protected void addItemButtons(Container2 container) {
        container.add(new Button2("Add Field", new SingleDevAddFieldHandler(this)));
        container.add(new Button2("Add Section", new ToggleListener(this)));
    }

    public final void applyEnabled(boolean isSection) {
        // A section gets name "[None]", label "Section" and type value 1; a field gets the
        // hostname field name, an empty label and 0, on interface "ath0" with "current".
        addItem(new SingleDevPropView(isSection ? "[None]" : DeviceMetaFields.hostname.name,
                "ath0", "current", isSection ? "Section" : "", isSection ? 1 : 0));
    }

    @Override
    public void onSetup() {
        addViewTypeItem();
        addCustomNameField();
        addNameField();
        addInterfaceField();
        addAvgPeriodField();
        addStyleField();
    }

    @Override
    protected final Widget createContentLayout() {
        detailsView = new ItemSelector();
        detailsView.setStyle(new Insets2(10));
        // The preview is filled once before the change listener is attached.
        onItemsChanged();
        detailsView.addChangeListener(new ItemSelectListener(this));
        return new Scroller(detailsView);
    }

    @Override
    public final void onSaved() {
        detailsView.selected = table.getFocus();
    }

    @Override
    protected final void onItemsChanged() {
        // Old preview widgets are disposed first, so repopulating does not stack a second copy.
        detailsView.disposeChildren();
        MainController.getInstance().populateDeviceDetails(devices, detailsView, user);
    }

    @Override
    public String getTitle() {
        return new StringBuilder().append("Details panel configuration").append(title).toString();
    }

    @Override
    public int getDefaultHeight() {
        return 670;
    }

}
