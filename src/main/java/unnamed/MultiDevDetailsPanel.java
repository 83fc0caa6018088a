/*
 * Configures the detail items shown when several devices are selected; items may be
 * MultiDevSummPropView or SectionView. The preview uses three preview devices: the superclass
 * constructor adds one, and this constructor adds two more. buildView stores the list as
 * user.multiDetailViews and then runs SingleDevDetailsPanel.buildView, which also assigns it to
 * user.apDetailViews and user.staDetailViews and syncs the preview selection. onSetup adds the
 * same columns as the single-device panel plus a "Multiple values" column.
 */
package unnamed;

import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.model.viewitems.MultiDevSummPropView;
import com.alvavia.ac.model.viewitems.SectionView;

import java.util.List;

public final class MultiDevDetailsPanel extends SingleDevDetailsPanel {
    public MultiDevDetailsPanel() {
        // Passes device index 1 to the single-device constructor.
        super(1);
        itemClasses = new Class[]{MultiDevSummPropView.class, SectionView.class};
        initTagViews();
        addCurrentDevice();
        addCurrentDevice();
    }

    public MultiDevDetailsPanel(List<ItemView> items, String entityName, boolean isClient) {
        this();
        this.readOnly = isClient;
        this.title = entityName;
        buildView(items);
    }

    @Override
    protected final void addItemButtons(Container2 container) {
        container.add(new Button2("Add Field", new MultiDevAddFieldHandler(this)));
        container.add(new Button2("Add Section", new MultiDevAddSectionHandler(this)));
    }

    public final void addItem(boolean isSection) {
        // A section gets name "[None]", label "Section" and type value 1; a field gets the
        // hostname field name, an empty label and 0, both on interface "ath0" with "current".
        addItem(new MultiDevSummPropView(isSection ? "[None]" : DeviceMetaFields.hostname.name,
                "ath0", "current", 0, isSection ? "Section" : "", isSection ? 1 : 0));
    }

    @Override
    public final void buildView(List<ItemView> items) {
        user.multiDetailViews = items;
        super.buildView(items);
    }

    @Override
    public final void onSetup() {
        addViewTypeItem();
        addCustomNameField();
        addNameField();
        addInterfaceField();
        addAvgPeriodField();
        addStyleField();
        final TableColumn column = new TableColumn(MultiDevSummPropView.PROP_OP, "Multiple values", 110);
        // The "Multiple values" column is drawn through the edit guard renderer.
        column.renderer = createEditGuard();
        table.addColumn(column);
    }

    @Override
    public final int getDefaultHeight() {
        return 770;
    }

    @Override
    public final String getTitle() {
        return "Details panel configuration for multiple selected devices";
    }
}
