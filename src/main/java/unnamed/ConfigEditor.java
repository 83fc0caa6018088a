/*
 * Edits one configuration shared by one or more devices as tabs, one per visible root group, each
 * a property tree with a row per field. rebuildSections creates the tabs, and resetHiddenSections
 * fills their rows through buildRows using the same visibility test, so the n-th section maps to
 * the n-th visible root group. Edits arrive through onPropertyChanged, which validates them and
 * calls setFieldValue to write into every device's WirelessConfig, cascade to dependent settings
 * and refresh rows. In multi-device mode a side pane, fed by populateFieldValues, lists each
 * distinct value with its devices, and collectChanges serializes every account once nothing is in
 * error.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ConfigEditor extends TabContainer {
    /**
     * Listener classes read this to open their dialogs; it holds the accounts, one per device, and
     * the root groups of properties.
     */
    ConfigurationModel model;
    /**
     * Holds one entry per tab created by rebuildSections, in the order of the visible root groups;
     * resetHiddenSections relies on that order to match sections to groups.
     */
    private List<TreeEditor> sections = new ArrayList<TreeEditor>();

    /**
     * Row background for fields that report a change.
     */
    private GLColor highlightColor = GLColor.fromRgb(0xB4CDE7);
    /**
     * Tallies filled by countChanges; collectChanges resets both to zero before each pass.
     */
    private int changeCount;
    private int errorCount;

    /**
     * When set, ViewStateListener calls its build method once the last tab is selected while dirty
     * is true.
     */
    ConfigChangesPanel completionCallback;
    /**
     * Set by every value write and by the keys dialog listener; ViewStateListener clears it when
     * it invokes completionCallback.
     */
    boolean dirty;
    AbstractServerModel cache;

    /**
     * When true, editors are built disabled and onPropertyChanged ignores edits; the device
     * constructor sets it.
     */
    public boolean singleDevice;
    /**
     * Read by isMultiDevice only when the model has no accounts; any value other than 1 counts as
     * multi-device.
     */
    int viewMode;

    /**
     * Prefix for the user-setting keys of the active tab ("actt") and the scroll offset ("scl");
     * null turns off both storing and restoring.
     */
    String cacheKeyPrefix;

    /**
     * Wraps the single device in one WirelessConfig loaded with the given view mode and builds the
     * model from that one-element list; in this class tabs come from rebuildSections, not from the
     * constructor.
     */
    public ConfigEditor(AbstractServerModel cache, Device device, int viewMode) {
        this.spacing = 5;

        this.singleDevice = true;
        this.cache = cache;

        List<WirelessConfig> accounts = new ArrayList<WirelessConfig>();
        WirelessConfig account = new WirelessConfig();
        account.loadDevice(device, cache, viewMode);
        accounts.add(account);

        model = new ConfigurationModel();
        model.load(accounts);

        buildTabs();
    }

    /**
     * Uses an already loaded model that may cover many devices; singleDevice is taken as given
     * rather than derived from the account count.
     */
    public ConfigEditor(AbstractServerModel cache, ConfigurationModel configuration, boolean singleDevice) {
        this.cache = cache;
        model = configuration;
        this.singleDevice = singleDevice;

        buildTabs();
    }

    /**
     * Only registers the tab change listener; no tabs or rows are created here.
     */
    private void buildTabs() {
        withChangeListener(new ViewStateListener(this));
    }

    /**
     * Applies each key that names a known property and skips the rest; the null section writes the
     * values into the accounts without touching any rows.
     */
    public final void setValues(Map<String, String> vals) {
        for (String key : vals.keySet()) {
            AgrProperty setting = model.findProperty(key);
            if (setting != null) {
                setFieldValue(setting, vals.get(key), null);
            }
        }
    }

    /**
     * Shows the error, then rebuilds all rows from the model so the rejected input no longer
     * shows.
     */
    final void showMassConfigError() {
        Dialog.showMessageWithCallback("Field cannot be mass-configured", "Error", this, null);
        resetHiddenSections();
    }

    /**
     * Walks the dependency tree depth first; only dependents that have a TextField row in this
     * section and a value get their error recomputed from their tooltip and their row redrawn, but
     * the walk recurses into every dependent.
     */
    private void refreshChildren(AgrProperty field, TreeEditor section) {
        if (field.hasDependents()) {
            for (AgrProperty child : field.getDependents()) {
                ItemPair pair;
                if ((pair = section.findItem(child)) != null && pair.second instanceof TextField) {
                    if (child.hasValue()) {
                        child.setError(child.getTooltip(child.getValue2()));
                        updateRow(child, section);
                    }
                }
                refreshChildren(child, section);
            }
        }
    }

    /**
     * Precondition: the field has a row in the section. Any old error row is dropped first so a
     * field never shows two; then a new error row is added if the field has an error, otherwise
     * the row highlight follows isChanged.
     */
    private void updateRow(AgrProperty field, TreeEditor section) {
        ItemPair row = section.findItem(field);
        List<ItemPair> rows = section.tree.getEntries();
        int existingRowIndex = rows.indexOf(section.findItem(field));

        // an untagged row right after the field (other than a group spacer) is its error row
        if (existingRowIndex != rows.size() - 1 && !(rows.get(existingRowIndex + 1).second instanceof Frame2) && rows.get(existingRowIndex + 1).tag == null) {
            ItemPair p = rows.get(existingRowIndex + 1);
            rows.remove(existingRowIndex + 1);
            section.tree.remove(p.first);
            section.tree.remove(p.second);
            section.tree.invalidate();
        }

        if (field.hasError()) {
            section.addItemAfter(field);
        } else {
            row.color = field.isChanged() ? highlightColor : null;
        }

        invalidate();
    }

    /**
     * Marks the editor dirty and writes the value into every account, so each account must hold a
     * setting with the field's name. For enumerated fields every root group is recomputed and all
     * section rows rebuilt; other fields only recompute themselves and redraw their own row. With
     * a null section only the model is updated.
     */
    public final void setFieldValue(AgrProperty field, String val, TreeEditor section) {
        dirty = true;

        for (WirelessConfig account : model.accounts) {
            ConfigSetting setting = account.findSetting(field.getName());
            setting.setValue(val);
            // Runs per account because each account's dependent settings carry their own options
            // and current values.
            refreshScanChannels(account, field);
        }

        if (field.isEnumerated()) {
            for (ConfigGroup child : model.rootGroups) {
                model.recomputeAll(child);
            }
            if (section != null) {
                resetHiddenSections();
            }
        } else {
            field.recompute();
            if (section != null) {
                updateRow(field, section);
            }
        }
        if (section != null) {
            populateFieldValues(section, field);
        }
    }

    /**
     * Revalidates, depth first, every valid dependent setting of the field within one account: if
     * its current value is no longer among the setting's options it is reset to getUnit(),
     * otherwise its current value is written back. Invalid dependents, and everything below them,
     * are skipped.
     */
    private void refreshScanChannels(WirelessConfig account, AgrProperty field) {
        if (field.hasDependents()) {
            for (AgrProperty child : field.getDependents()) {
                ConfigSetting setting = account.findSetting(child.getName());
                if (setting.isValid()) {
                    setting.getCurrentValue();
                    List<LVPair> options = setting.getOptions();
                    if (options != null) {
                        String _prev = setting.getCurrentValue();
                        boolean found;
                        // Single-valued settings pass only when the whole current value equals
                        // some option value.
                        if (!setting.getName().equals("p_wireless.1.scan_list.channels") && !setting.getName().equals("p_radio.1.scan_list.channels")) {
                            found = false;
                            for (LVPair option : options) {
                                if (option.value.equals(_prev)) {
                                    found = true;
                                    break;
                                }
                            }
                        } else {
                            // channel lists are comma separated; every channel must be one of the options
                            found = true;
                            // Example: a current value of "36,40" with options 36 and 44 fails at
                            // token 40 and is reset; an empty list has no tokens and passes.
                            StringTokenizer tokenizer = new StringTokenizer(_prev, ",");
                            while (found && tokenizer.hasMoreTokens()) {
                                String token = tokenizer.nextToken();
                                found = false;
                                for (LVPair option : options) {
                                    if (option.value.equals(token)) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!found) {
                            setting.setValue(setting.getUnit());
                        } else {
                            setting.setValue(setting.getCurrentValue());
                        }
                    } else {
                        // Without an option list any value passes and is written back unchanged.
                        setting.setValue(setting.getCurrentValue());
                    }
                    refreshScanChannels(account, child);
                }
            }
        }

    }

    /**
     * Appends, for each group, a header, the group's rows and a filler row, and for each visible
     * field a label cell plus an editor cell, recursing into nested groups. Every field row is
     * recorded as an ItemPair tagged with its field, while fillers carry a null tag, which
     * onPropertySelected uses to ignore them.
     */
    private void buildRows(TreeEditor section, List<ConfigNode> nodes) {
        for (ConfigNode node : nodes) {

            if (node instanceof ConfigGroup) {
                ConfigGroup group = (ConfigGroup)node;
                // A group is shown if any child is a nested group or a field whose state is not 0;
                // a group holding only state-0 fields gets no header or filler.
                boolean groupEmpty = true;
                if (group.children != null) {
                    for (ConfigNode subnode : group.children) {
                        if (!(subnode instanceof AgrProperty) || ((AgrProperty)subnode).getState() != 0) {
                            groupEmpty = false;
                        }
                    }
                }

                if (!groupEmpty) {
                    section.tree.addHeader(node.getLabel());
                    buildRows(section, group.children);
                    Widget filler = section.tree.addPairRow(165, 250);
                    ItemPair pair = new ItemPair(null, filler);
                    pair.color = null;
                    section.tree.getEntries().add(pair);
                }
            } else {
                AgrProperty field = (AgrProperty)node;
                TreeEditor section2 = section;
                ConfigEditor outer = this;

                int state;
                // State 0 fields get no row; state 1 means all devices share one value, and any
                // other state shows "<< varies >>" in place of a value.
                if ((state = field.getState()) == 0) {
                    continue;
                }

                Component editor = null;
                ValueCellPanel editPanel = null;
                List<LVPair> availables = field.getOptions();
                String val = field.getValue2();

                boolean editable = field.isEditable2();
                // The keys field gets an Edit button that opens the keys dialog, while the
                // individual fields under p_sshd.auth.key. get no rows of their own.
                if (field.getName().equals("p_sshd.authkeys")) {
                    Button2 editKeysButton = new Button2("Edit", new AuthKeysEditListener(outer, field));
                    editKeysButton.setMinWidth(50);
                    editKeysButton.setDisabled(outer.singleDevice);
                    editor = editKeysButton;
                } else {
                    if (field.getName().startsWith("p_sshd.auth.key.")) {
                        continue;
                    }

                    // The two user password fields are changed through a dialog button rather than
                    // an inline editor.
                    if (field.getName().equals("p_users.1.password") || field.getName().equals("p_users.2.password")) {
                        Button2 changePassButton = new Button2("Change ...", new PasswordChangeListener2(outer, field, section2));
                        changePassButton.setDisabled(outer.singleDevice);
                        editor = changePassButton;
                    } else if (!field.getName().equals("p_wireless.1.scan_list.channels") && !field.getName().equals("p_radio.1.scan_list.channels")) {
                        if (field.isEnumerated()) {
                            if (field.isCheckbox()) {
                                CheckBox checkBox = new CheckBox(state == 1 ? "" : "<< varies >>", false);
                                editor = checkBox;
                                if (state == 1) {
                                    // Both "1" and "enabled" count as checked; any other value
                                    // leaves the box clear.
                                    boolean val2 = val.equals("1") || val.equals("enabled");
                                    checkBox.setChecked(val2);
                                }
                            } else {
                                ComboBox _editor = new ComboBox();
                                if (field.getName().equals("p_system.timezone")) {
                                    _editor.setWidth(250);
                                } else {
                                    _editor.setWidth(170);
                                }

                                if (state == 2) {
                                    // The sentinel value marks the "<< varies >>" entry so
                                    // onPropertyChanged can ignore it when chosen; for any state
                                    // other than 1 it is also the initial selection.
                                    _editor.addItem("<< varies >>", "MAGIC_1231231231");
                                }

                                if (availables != null) {
                                    for (LVPair pair : availables) {
                                        _editor.addItem(pair.label, pair.value);
                                    }
                                }

                                if (state == 1) {
                                    _editor.selectByValue((Object) val);
                                } else {
                                    _editor.selectByValue((Object) "MAGIC_1231231231");
                                }

                                editor = _editor;
                            }
                        } else {
                            ItemLabel _editor = new ItemLabel(field);
                            _editor.setWidth(170);
                            editor = _editor;
                        }
                    } else {
                        ValueCellPanel _editPanel = new ValueCellPanel(field);
                        editPanel = _editPanel;
                        // The panel's edit button, when present, becomes the editor; a panel
                        // without one leaves editor null, so that row gets no listeners.
                        if (_editPanel.editButton != null) {
                            editor = editPanel.editButton;
                            editor.addChangeListener(new ShowSettingsAction(outer, field, section2));
                        }
                    }
                }

                if (editor != null) {
                    // Disabled when either editability check fails or the editor covers a single
                    // device.
                    editor.setDisabled(!editable || outer.singleDevice || !field.isEditable());
                }

                section2.tree.addWithValue(new TextBlock(field.getLabel()), new ItemKind(1));
                section2.tree.addWithValue(editPanel == null ? editor : editPanel, new ItemKind(2));

                // The field travels as the pair's tag, which onPropertyChanged and
                // onPropertySelected read back.
                ItemPair pair = new ItemPair(null, editor, field);
                pair.color = field.isChanged() ? outer.highlightColor : null;
                section2.tree.getEntries().add(pair);
                if (editor instanceof Component) {
                    editor.setStyle(new FocusChangeHandler(outer, section2, pair));
                }

                // Buttons act through their own action listeners, so only value editors report
                // changes here.
                if (editor != null && !(editor instanceof Button2)) {
                    editor.addChangeListener(new ItemSelectHandler(outer, pair, section2));
                }

                // Initial error rows are computed only for multi-device editing: a shared value is
                // checked with the template's tooltip, a varying one by scanning accounts until
                // the first valid setting whose current value yields a message.
                if (!outer.singleDevice) {
                    String errMsg = null;
                    if (state == 1 && outer.model.accounts != null && field.isEditable()) {
                        errMsg = field.getTemplate().getTooltip(field.getValue2());
                    } else if (state == 2 && outer.model.accounts != null && field.isEditable()) {
                        for (WirelessConfig account : outer.model.accounts) {
                            ConfigSetting setting = account.findSetting(field.getName());
                            if (setting != null && setting.isValid() && (errMsg = setting.getTooltip(setting.getCurrentValue())) != null) {
                                break;
                            }
                        }
                    }

                    if (errMsg != null) {
                        field.setError(errMsg);
                        section2.addItemAfter(field);
                    }
                }
            }
        }

    }

    /**
     * Counts fields whose isSaved is true anywhere below the group; a root group with a zero count
     * gets no tab. Example: a group with two saved fields and a subgroup holding one more yields
     * 3.
     */
    private int countEditableFields(ConfigGroup node) {
        int count = 0;
        if (node.children.size() > 0) {
            for (ConfigNode child : node.children) {
                if (child instanceof ConfigGroup) {
                    count += countEditableFields((ConfigGroup)child);
                } else if (child instanceof AgrProperty && ((AgrProperty)child).isSaved()) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Counts distinct radio bands across the accounts: L40 and M5 platforms share one key, L20 and
     * M2 another, and any other platform uses its family name. Example: an M5 and an L40 device
     * give 1; adding an M2 device gives 2, which hides the Wireless tab.
     */
    private int countBands() {
        Map<String, Boolean> res = new HashMap<String, Boolean>();
        if (model.accounts != null) {
            PlatformCatalog catalog = PlatformCatalogHolder.getInstance();
            for (WirelessConfig account : model.accounts) {
                String family = catalog.getFamily(account.device.getPlatform()).name();
                if (catalog.hasFamily(account.device.getPlatform(), PlatformFamily.L40) || catalog.hasFamily(account.device.getPlatform(), PlatformFamily.M5)) {
                    family = "5Hz";
                } else if (catalog.hasFamily(account.device.getPlatform(), PlatformFamily.L20) || catalog.hasFamily(account.device.getPlatform(), PlatformFamily.M2)) {
                    family = "2Hz";
                }

                res.put(family, true);
            }
        }

        return res.size();
    }

    /**
     * Recreates the tab list: each root group with saved fields gets a tab, except that the
     * Wireless group is dropped when the devices span more than one band. The tables start empty
     * and resetHiddenSections fills them, so any change to the visibility test here must be
     * mirrored there.
     */
    public final void rebuildSections() {
        int bands = countBands();

        sections.clear();
        int activeTab = 0;
        if (cacheKeyPrefix != null) {
            activeTab = cache.getUserSettingOr(cacheKeyPrefix + "actt", 0);
        }

        int section = 0;
        for (ConfigGroup root : model.rootGroups) {
            int editableCount = countEditableFields(root);
            // Same test as in resetHiddenSections; the two must stay identical or sections get
            // filled from the wrong groups.
            if (editableCount > 0 && !root.getLabel().equals("Wireless") || editableCount > 0 && root.getLabel().equals("Wireless") && bands <= 1) {
                PropertyTree table = new PropertyTree(new ArrayList<ItemPair>());
                table.setStyle(new Insets2(10));
                TreeEditor bind = new TreeEditor();
                bind.tree = table;
                Scroller scroller;
                Container2 cont;
                // Multi-device mode puts the property table on the left of a split pane and, on
                // the right, a list of distinct values with their counts above a list of the
                // devices using the selected value.
                if (isMultiDevice()) {
                    SplitPane splitter = new SplitPane(2);
                    splitter.setNormalImage("artwork/ubntnew_light_vertical_split_normal.png");
                    splitter.setHoverImage("artwork/ubntnew_light_vertical_split_normal.png");
                    splitter.setGripImage("artwork/ubntnew_vertical_split_black_grip.png");
                    splitter.setDirection(2);
                    splitter.setPosition(350);
                    bind.split = splitter;
                    scroller = new Scroller();
                    scroller.add(table);
                    splitter.add(scroller);
                    TreeEditor section2 = bind;
                    TreeList grp1 = new TreeList();
                    grp1.setDragEnabled(false);
                    grp1.setModel(new ColumnModel(new ArrayList()));
                    grp1.addColumn(new TableColumn("value", "Value", 260));
                    grp1.addColumn(new TableColumn("count", "Count", 83));
                    grp1.setIndent(10);
                    TreeList grp2 = new TreeList();
                    grp2.setDragEnabled(false);
                    grp2.setSelectable(false);
                    grp2.setModel(new ColumnModel(new ArrayList()));
                    TableColumn _col = new TableColumn("nodeName", "Device", 343);
                    _col.sortable = true;
                    _col.renderer = new DeviceStatusRenderer(this.cache);
                    grp2.addColumn(_col);
                    grp2.setIndent(10);
                    section2.primaryGroup = grp1;
                    section2.secondaryGroup = grp2;
                    Container2 c1 = new Container2();
                    c1.addImagePair(new Insets2(0), new Insets2(0));
                    section2.primaryLabel = new TextBlock();
                    section2.primaryLabel.setFontSize(3);
                    GLColor background = GLColor.OFF_WHITE;
                    ColoredPanel p1 = new ColoredPanel(background);
                    p1.setLayout(new AttachmentLayout());
                    p1.addWithValue(section2.primaryLabel, new AttachmentData(9, new Point(0, 5)));
                    section2.secondaryLabel = new TextBlock();
                    section2.secondaryLabel.setFontSize(3);
                    ColoredPanel p2 = new ColoredPanel(background);
                    p2.setLayout(new AttachmentLayout());
                    p2.addWithValue(section2.secondaryLabel, new AttachmentData(9, new Point(0, 5)));
                    GridBagProps g = c1.addWithResult(p1);
                    g.ipadX = 1;
                    g.fill = 1;
                    g.setOverridenHeight(30);
                    g = c1.addWithResult(UIUtils.addTopBottomBorder(grp1));
                    g.newRow = true;
                    g = g.setOverridenHeight(165);
                    g.ipadX = 1;
                    g.fill = 3;
                    g = c1.addWithResult(p2);
                    g.newRow = true;
                    g.ipadX = 1;
                    g.fill = 1;
                    g.setOverridenHeight(30);
                    GridBagProps g2 = c1.addWithResult(UIUtils.addTopBottomBorder(grp2));
                    g2.newRow = true;
                    g2.ipadX = 3;
                    g2.fill = 3;
                    section2.split.add(c1);
                    cont = splitter;
                } else {
                    scroller = new Scroller();
                    scroller.add(table);
                    cont = scroller;
                }

                // Only the remembered active tab restores its scroll offset, but every tab's
                // scroller gets a SaveSettingAction.
                if (cacheKeyPrefix != null) {
                    if (activeTab == section) {
                        Object o = cache.getUserSettingOr(cacheKeyPrefix + "scl", new Point(0, 0));
                        // A stored offset may come back as a Map whose x and y are Doubles; they
                        // are truncated, so {x=12.0, y=40.5} becomes (12, 40). Any other stored
                        // value must be a Point.
                        Point offs = o instanceof Map ? new Point(((Double)((Map)o).get("x")).intValue(), ((Double)((Map)o).get("y")).intValue()) : (Point)o;
                        scroller.setOffsetUnchecked(offs);
                    }
                    scroller.addChangeListener(new SaveSettingAction(this, scroller));
                }

                sections.add(bind);
                // This root label gets an image tab with an empty title instead of a text tab.
                if (root.getLabel().equals("UBNT")) {
                    addTab(cont, "", "artwork/button_bar_ubnt_logo.png");
                } else {
                    addTab(cont, root.getLabel());
                }

                table.withChangeListener(new ApplyItemAction(this, table));
                // The counter advances only for groups that got a tab, so it lines up with the
                // stored active tab index.
                ++section;
            }
        }

        selectTab(activeTab);
        log("done");
    }

    /**
     * Fills the multi-device side pane for one field. A shared value gives one entry listing all
     * devices; otherwise each key of the index map becomes an entry whose devices are looked up by
     * id in the cache, labelled through getValueFor in multi-device editing or by the raw key for
     * a single device. When isEditable2 is false in multi-device editing, a "<< not avail. >>"
     * entry lists the accounts whose setting is invalid.
     */
    private void populateFieldValues(TreeEditor section, AgrProperty field) {
        List<DeviceListProperty> items = new ArrayList<DeviceListProperty>();
        int state;
        if ((state = field.getState()) == 1) {
            List<Device> devices = new ArrayList<Device>();
            if (model.accounts != null) {
                for (WirelessConfig account : model.accounts) {
                    devices.add(account.device);
                }
            }

            DeviceListProperty pr = new DeviceListProperty();
            pr.value = field.getComputed();
            pr.devices = devices;
            items.add(pr);
        } else {
            Map<String, List<Integer>> map = field.getIndexMap();
            for (String k : map.keySet()) {
                DeviceListProperty item = new DeviceListProperty();
                if (!singleDevice) {
                    item.value = field.getValueFor(k);
                } else {
                    item.value = k;
                }

                item.devices = new ArrayList<Device>();
                for (Integer x : map.get(k)) {
                    item.devices.add(cache.getDeviceById(x.intValue()));
                }

                items.add(item);
            }

            if (!singleDevice && !field.isEditable2()) {
                DeviceListProperty pr = new DeviceListProperty();
                pr.value = "<< not avail. >>";
                pr.devices = new ArrayList<Device>();
                for (WirelessConfig account : model.accounts) {
                    if (!account.findSetting(field.getName()).isValid()) {
                        pr.devices.add(account.device);
                    }
                }

                items.add(pr);
            }
        }

        // The side pane exists only in multi-device mode; items must be non-empty because the
        // first entry is selected.
        if (isMultiDevice()) {
            section.primaryLabel.setText(field.getLabel());
            section.primaryLabel.getParent().invalidate();
            ((ColumnModel)section.primaryGroup.getModel()).items = items;
            section.primaryGroup.resetRows();
            section.primaryGroup.selectOnly(items.get(0));
            refreshValuesTable(section);
            section.primaryGroup.addListener(new RefreshOnChangeListener(this, section));
        }

    }

    /**
     * Shows the devices of the entry currently focused in the value list; that focus must be a
     * DeviceListProperty.
     */
    static void refreshValuesTable(TreeEditor section) {
        DeviceListProperty editable = (DeviceListProperty)section.primaryGroup.getFocus();
        section.secondaryLabel.setText("Devices using '" + editable.value + "'");
        section.secondaryLabel.getParent().invalidate();
        section.secondaryGroup.resetRows();
        ((ColumnModel)section.secondaryGroup.getModel()).items = editable.devices;
        section.secondaryGroup.resetRows();
    }

    /**
     * Rows without a field tag are ignored; the owning section is found by comparing trees by
     * identity.
     */
    void onPropertySelected(PropertyTree unrestricted) {
        ItemPair pair = unrestricted.getSelectedPair();
        AgrProperty field;
        if ((field = (AgrProperty)pair.tag) == null) {
            return;
        }
        log("property selected " + field.getName());
        for (TreeEditor section : sections) {
            if (section.tree == unrestricted) {
                populateFieldValues(section, field);
                return;
            }
        }
    }

    /**
     * Selects the row's editor widget before showing its values, so the selected row must have an
     * editor.
     */
    public final void onRowActivated(PropertyTree section) {
        ItemPair pair = section.getSelectedPair();
        pair.second.select();
        onPropertySelected(section);
    }

    /**
     * Rebuilds the rows of every section by pairing sections with visible root groups in order:
     * for each section the group index skips groups that fail the visibility test, then the first
     * passing group is consumed and its rows rebuilt into an emptied table. Example: with groups A
     * (no saved fields), B and C, section 0 gets B and section 1 gets C.
     */
    public final void resetHiddenSections() {
        int bands = countBands();
        int activeGroup = 0;

        for (TreeEditor section : sections) {
            PropertyTree table = section.tree;
            boolean showGroup = true;

            // The loop ends with showGroup false once a visible group is found, leaving the index
            // on that group.
            while (showGroup && activeGroup < model.rootGroups.size()) {
                int editableCount = countEditableFields(model.rootGroups.get(activeGroup));
                ConfigGroup root = model.rootGroups.get(activeGroup);
                if (editableCount > 0 && !root.getLabel().equals("Wireless") || editableCount > 0 && root.getLabel().equals("Wireless") && bands <= 1) {
                    showGroup = false;
                    continue;
                }
                ++activeGroup;
            }

            if (!showGroup) {
                ConfigGroup rooty = model.rootGroups.get(activeGroup);
                ++activeGroup;
                // Old widgets, entries, selection and hover are cleared so no stale pair survives
                // the rebuild.
                table.disposeChildren();
                table.getEntries().clear();
                table.setSelectedPair((ItemPair) null);
                table.setHoverPair((ItemPair) null);
                buildRows(section, rooty.children);
            }
        }

        invalidate();
    }

    /**
     * Walks groups recursively; every node that is not an AgrProperty is treated as a ConfigGroup.
     */
    private void countChanges(ConfigNode node) {
        if (node instanceof AgrProperty) {
            AgrProperty f = (AgrProperty) node;
            if (f.hasError()) {
                ++errorCount;
            }

            if (f.isChanged()) {
                ++changeCount;
            }

        } else {
            ConfigGroup wg = (ConfigGroup) node;
            for (ConfigNode child : wg.children) {
                countChanges(child);
            }
        }
    }

    /**
     * Returns null after showing a message when any field has an error or nothing changed; errors
     * are checked first, so 3 changes and 1 error still give null. Otherwise maps each device id,
     * as a string, to its serialized account.
     */
    public final Map<String, byte[]> collectChanges() {
        changeCount = 0;
        errorCount = 0;
        for (ConfigGroup group : model.rootGroups) {
            countChanges(group);
        }

        if (errorCount != 0) {
            Dialog.showMessageWithCallback("Please, correct errors in the configuration", "Error", this, null);
            return null;
        } else if (changeCount == 0) {
            Dialog.showMessageWithCallback("There are no changes", "Error", this, null);
            return null;
        } else {
            Map<String, byte[]> result = new HashMap<String, byte[]>();

            for (WirelessConfig account : model.accounts) {
                result.put(String.valueOf(account.device.id), account.toBytes());
            }

            return result;
        }
    }

    private void applyToAllDevices(String countryCode) {
        List<String> cs = new ArrayList<String>();
        List<Device> devices = new ArrayList<Device>();
        Iterator<WirelessConfig> it = model.accounts.iterator();

        while(it.hasNext()) {
            WirelessConfig account = it.next();
            String t = countryCode;
            if (countryCode == null) {
                t = account.getCountryCode();
            }

            devices.add(account.device);
            cs.add(t);
        }

        // Applies a country code to every account: the given one, or with null each account's own
        // current code.
        it = model.accounts.iterator();

        while(it.hasNext()) {
            WirelessConfig account = it.next();
            String t2 = countryCode;
            if (countryCode == null) {
                t2 = account.getCountryCode();
            }

            account.applyCountryCode(cache, t2);
        }

    }

    /**
     * Without accounts the view mode decides; with accounts, any count other than one is
     * multi-device.
     */
    final boolean isMultiDevice() {
        if (!model.hasAccounts()) {
            return viewMode != 1;
        } else {
            return model.accounts.size() != 1;
        }
    }

    /**
     * Handles an edit from a row's editor, and does nothing when the editor is single-device.
     * Combo and checkbox values fall through to setFieldValue at the end, while text input returns
     * early after its own handling.
     */
    void onPropertyChanged(ItemPair pair, TreeEditor section) {
        AgrProperty field = (AgrProperty) pair.tag;
        log("property changed!! " + field.getName());
        String name = field.getName();
        String val = null;
        field.getState();
        if (!singleDevice) {
            // A concrete country code is pushed to every device before the field is stored; a
            // channel shift change makes each device reapply its own country code.
            if (name.equals("p_radio.1.countrycode") && !"MAGIC_1231231231".equals(((ComboBox) pair.second).getSelectedValue())) {
                applyToAllDevices((String) ((ComboBox) pair.second).getSelectedValue());
            } else if (name.equals("p_radio.1.chanshift")) {
                applyToAllDevices((String) null);
            }

            if (pair.second instanceof ComboBox) {
                val = (String) ((ComboBox) pair.second).getSelectedValue();
                // In multi-device mode a value the field refuses to validate is rejected and all
                // rows are rebuilt.
                if (isMultiDevice() && !field.validate(val)) {
                    Dialog.showMessageWithCallback("Field cannot be mass-configured to value '" + val + "'", "Error", this, null);
                    resetHiddenSections();
                    return;
                }
                // the "<< varies >>" entry carries no real value
                if (val.equals("MAGIC_1231231231")) {
                    return;
                }
            } else {
                // Text is stored only when its tooltip yields no error, but the field's error row
                // and its dependents' errors are refreshed either way.
                if (pair.second instanceof TextField) {
                    String text = ((TextField) pair.second).getText();
                    if (isMultiDevice() && !field.validate(text)) {
                        showMassConfigError();
                        return;
                    }
                    String error = field.getTooltip(text);
                    field.setError(error);
                    updateRow(field, section);
                    if (error == null) {
                        setFieldValue(field, text, section);
                    }
                    refreshChildren(field, section);
                    return;
                }
                if (pair.second instanceof CheckBox) {
                    if (isMultiDevice() && !field.validate((String) null)) {
                        showMassConfigError();
                        return;
                    }
                    // When isEditable2 is false the box is cleared and the edit refused.
                    if (!field.isEditable2()) {
                        ((CheckBox) pair.second).setChecked(false);
                        Dialog.showMessageWithCallback("Property cannot be changed, since it is not available on some devices", "Error", this, null);
                        return;
                    }
                    boolean checked = ((CheckBox) pair.second).isChecked();
                    // Options are indexed by checkbox state, the first value for unchecked and the
                    // second for checked, so the list needs at least two entries.
                    val = field.getOptions().get(checked ? 1 : 0).value;
                }
            }
            setFieldValue(field, val, section);
        }
    }
}
