/*
 * Shows one or more devices either as tabs (Statistics, Charts, Events, Alerts) or, in device
 * mode, as a chain of nested split panes. The layout comes from a spec string kept in the user
 * setting "devp_s". A leading 'd' or 't' picks the mode, followed by '|'-separated sections of the
 * form key-orientation-posX-posY. setNodes must run before createContentPanel, since the views
 * read nodes and devices. StatsChangeListener writes resized section widths back into the spec,
 * and the node listener repopulates the statistics canvas while the panel is entered.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class DevicePanel extends TaskEditorBase {
    /**
     * Refreshes the statistics canvas when the single device shown here is updated.
     */
    private ModelListenerAdapter nodeListener = new DevicePanelNodeListener(this);
    private List<Node> nodes;
    private StatsChartPanel chartsPanel;
    private AlertsPanel alertsPanel;
    private DeviceConfigPanel deviceConfigPanel;
    private ConfigPreviewPanel cfgTools;
    protected Device device;
    protected List<Device> devices;
    protected Scroller canvasHolder;
    protected MenuBuilder canvas;
    Container2 activeView;
    /**
     * Parsed from statsSpec in device mode. Each entry's target is set to the view built for it,
     * and StatsChangeListener reads those targets to recompute widths.
     */
    List<InputEventState> sections;
    int selectedTab;
    String statsSpec;
    boolean isDeviceMode;
    /**
     * The order in which ensureAllSections appends missing section keys.
     */
    private static final char[] sectionKeys = new char[]{'s', 'c', 'e', 'r'};
    TabFolder tabs;
    ClientSession prefs = MainController.getCurrentClient();

    public DevicePanel() {
        // The saved tab index and layout spec come from user settings. The default spec starts
        // with 't', so tab mode is the default.
        this.selectedTab = this.prefs.getUserSettingOr("devp_lati", 0);
        this.statsSpec = this.prefs.getUserSettingOr("devp_s", "t|s-h-0.5-0.5|c-h-0.3-0.5");
        this.isDeviceMode = this.statsSpec.charAt(0) == 'd';
    }

    @Override
    public final void onEnter() {
        // The listener is added on enter and removed in onRemoved.
        this.prefs.registerListener(this.nodeListener);
    }

    @Override
    public final void onRemoved() {
        this.prefs.removeListener(this.nodeListener);
    }

    /**
     * Builds a new DeviceConfigPanel with tools enabled on every call and keeps it in a field so
     * disposeChildren can reach it.
     */
    private Container2 createEventsView() {
        this.deviceConfigPanel = new DeviceConfigPanel(this.prefs, this.nodes, true);
        return this.deviceConfigPanel;
    }

    /**
     * Builds the statistics canvas inside a scroller and fills it with device details.
     * ViewportPointListener saves the scroll offset to MainController on each change.
     */
    private Container2 createStatsView() {
        this.canvas = new MenuBuilder();
        Insets2 insets = new Insets2(20, 20, 10, 10);
        this.canvas.setStyle(insets);
        this.canvas.setLayout(new TableLayout());
        this.canvasHolder = new Scroller();
        this.canvasHolder.add(this.canvas);
        MainController.getInstance().populateDeviceDetails(this.devices, this.canvas, this.prefs.getCurrentUser());
        MainController main = MainController.getInstance();
        String title = this.getTitle();
        // With a null title the saved scroll point is restored; with any other title the saved
        // point is cleared.
        if(title == null || title.equals(null)) {
            Point point = main.getTooltipPoint();
            if(point != null) {
                this.canvasHolder.setOffsetUnchecked(point);
            }
        } else {
            main.setTooltipPoint((Point) null);
        }

        this.canvasHolder.addChangeListener(new ViewportPointListener(this, main));
        this.canvas.addEventHandler(new DevicePanelInputHandler(this));
        return this.canvasHolder;
    }

    private Container2 createChartsView() {
        this.chartsPanel = new StatsChartPanel((String) null);
        // A non-zero shared time scale is carried over as the chart's time offset, and the shared
        // paused flag is applied as well.
        if(StatsChartView.getTimeScale() != 0) {
            this.log("setting end time " + StatsChartView.getTimeScale());
            this.chartsPanel.setTimeOffset(StatsChartView.getTimeScale());
        }

        this.chartsPanel.applyEnabled(StatsChartView.lastPaused);
        this.chartsPanel.buildChart(this.nodes);
        return this.chartsPanel;
    }

    /**
     * In device mode each section becomes a view. The first opens a SplitPane sized at posX times
     * the root width minus 50, each middle one opens a SplitPane added to the previous one, and
     * the last is added directly to the previous split. For example, with
     * "d|s-h-0.5-0.5|c-h-0.3-0.5" and a root width of 1050, Statistics goes in a split at 500 and
     * Charts fills its second side. Otherwise a TabFolder is built.
     */
    @Override
    public final Container2 createContentPanel() {
        if(this.isDeviceMode) {
            SplitPane previous = null;
            this.sections = parseSpec(this.statsSpec);
            Container2 root = MainController.getInstance().getRootPanel();
            int index = 0;
            int available = root.getWidth() - 50;
            this.sections = new ArrayList<>();
            this.sections = parseSpec(this.statsSpec);

            for(InputEventState section : this.sections) {
                int position = (int)(available * section.posX);
                Container2 view;
                switch(section.character) {
                    case 'c':
                        view = this.createChartsView();
                        break;
                    case 'e':
                        view = this.createEventsView();
                        break;
                    case 'r':
                        this.cfgTools = new ConfigPreviewPanel(this.prefs);
                        this.cfgTools.backupLabel = "dp_ccfg_";
                        // The 'r' section needs at least one device, since devices.get(0) throws
                        // on an empty list.
                        Device device = this.devices.get(0);
                        this.cfgTools.parent = MainController.getInstance().getRootPanel();
                        this.cfgTools.loading = true;
                        this.cfgTools.showConfiguration(device.getId(), device.getConfigBackupId(), device.getConfigBackupTime());
                        view = this.cfgTools;
                        break;
                    case 's':
                        view = this.createStatsView();
                        break;
                    default:
                        // Keys without a view, such as 'g', are skipped without advancing index or
                        // previous.
                        continue;
                }

                section.target = view;
                SplitPane split = null;
                if(previous == null) {
                    if(this.sections.size() == 1) {
                        // A single section is used directly, with no SplitPane and no width
                        // listener.
                        this.activeView = view;
                    } else {
                        (split = new SplitPane(2)).setDirection(1);
                        split.setPosition(position);
                        split.add(view);
                        this.activeView = split;
                    }
                } else if(index == this.sections.size() - 1) {
                    previous.add(view);
                } else {
                    (split = new SplitPane(2)).setDirection(1);
                    split.setPosition(position);
                    split.add(view);
                    previous.add(split);
                }

                if(split != null) {
                    split.addChangeListener(new StatsChangeListener(this));
                }

                previous = split;
                ++index;
            }

            // With no usable sections, activeView is left as it was, which is null on a fresh
            // panel.
            return this.activeView;
        } else {
            this.tabs = new TabFolder();
            this.tabs.addChangeListener(new DevpLatitudeHandler(this));
            this.createStatsView();
            this.createChartsView();
            this.tabs.addTab(this.canvasHolder, "Statistics");
            this.tabs.addTab(this.chartsPanel, "Charts");
            this.createEventsView();
            if(this.deviceConfigPanel != null) {
                this.tabs.addTab(this.deviceConfigPanel, "Events");
            }

            this.tabs.addTab(this.getAlertsPanel(), "Alerts");
            // A stored tab index past the end is clamped to the last tab; with four tabs, a saved
            // 6 selects index 3.
            if(this.selectedTab >= this.tabs.getTabCount()) {
                this.selectedTab = this.tabs.getTabCount() - 1;
            }

            this.tabs.selectTab(this.selectedTab);
            this.tabs.useNewSkin();
            this.tabs.addChangeListener(new LatestReadingCapture(this));
            return this.tabs;
        }
    }

    /**
     * Creates and builds the alerts table on the first call and returns the same instance
     * afterwards.
     */
    private AlertsPanel getAlertsPanel() {
        if(this.alertsPanel == null) {
            this.alertsPanel = new AlertsPanel(this.nodes, this.prefs.alertManager, 1);
            this.alertsPanel.buildTable();
        }

        return this.alertsPanel;
    }

    /**
     * Swaps the mode letter: "d|..." becomes "t|..." and any other first character becomes "d". An
     * empty string throws StringIndexOutOfBoundsException.
     */
    public static String toggleModeSpec(String spec) {
        return spec.charAt(0) == 'd'?"t" + spec.substring(1):"d" + spec.substring(1);
    }

    /**
     * Writes only sections with handled set, so placeholders from ensureAllSections are dropped. A
     * handled 'c' section with pressed true, posX 0.3 and posY 0.5 adds "|c-v-0.3-0.5".
     */
    public static String encodeSpec(List<InputEventState> list, boolean deviceMode) {
        StringBuilder builder = new StringBuilder(deviceMode?"d":"t");
        for(InputEventState section : list) {
            if(section.handled) {
                builder.append('|');
                builder.append(section.character + "-" + (section.pressed?'v':'h') + "-" + String.valueOf(section.posX) + "-"
                        + String.valueOf(section.posY));
            }
        }

        return builder.toString();
    }

    public static boolean isDeviceSpec(String spec) {
        return spec.charAt(0) == 'd';
    }

    /**
     * substring(2) skips the mode letter and the first '|'. For example, "t|s-h-0.5-0.5" yields
     * one handled section 's' with pressed false and both positions 0.5. Each section needs at
     * least four '-'-separated parts, with floats that parse and contain no '-'; otherwise
     * NoSuchElementException or NumberFormatException is thrown. A spec shorter than two
     * characters throws StringIndexOutOfBoundsException.
     */
    public static List<InputEventState> parseSpec(String spec) {
        List<InputEventState> list = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(spec.substring(2), "|");

        while(tokenizer.hasMoreElements()) {
            StringTokenizer parts = new StringTokenizer(tokenizer.nextToken(), "-");
            InputEventState section;
            (section = new InputEventState()).character = parts.nextToken().charAt(0);
            section.pressed = parts.nextToken().equals("v");
            section.posX = Float.parseFloat(parts.nextToken());
            section.posY = Float.parseFloat(parts.nextToken());
            section.handled = true;
            list.add(section);
        }

        return list;
    }

    /**
     * Appends, in the order s, c, e, r, an unhandled and unpressed section for each key not
     * already present. It mutates and returns the same list, so a list holding 's' and 'c' gains
     * 'e' and 'r'.
     */
    public static List<InputEventState> ensureAllSections(List<InputEventState> list) {
        char[] keys = sectionKeys;
        for(int i = 0; i < keys.length; i++) {
            char key = keys[i];
            boolean found = false;
            for(InputEventState section : list) {
                if(section.character == key) {
                    found = true;
                    break;
                }
            }

            if(!found) {
                InputEventState section;
                (section = new InputEventState()).character = key;
                section.handled = false;
                section.pressed = false;
                list.add(section);
            }
        }

        return list;
    }

    /**
     * 'g' has a title although it is not in sectionKeys; any unknown key returns null.
     */
    public static String sectionTitle(char key) {
        switch(key) {
            case 'c':
                return "Charts";
            case 'e':
                return "Events";
            case 'g':
                return "Configurations";
            case 'r':
                return "Current Configuration";
            case 's':
                return "Statistics";
            default:
                return null;
        }
    }

    @Override
    public final List<Node> getNodes() {
        return this.nodes;
    }

    @Override
    public final boolean showsButtonBar() {
        return false;
    }

    @Override
    public final boolean usesForm() {
        return false;
    }

    /**
     * devices keeps only the Device nodes. device is set only when exactly one node is given, and
     * that node must be a Device or the cast throws ClassCastException.
     */
    @Override
    public final void setNodes(List<Node> nodes) {
        this.nodes = nodes;
        this.devices = new ArrayList<>();
        Iterator<Node> iterator = nodes.iterator();

        while(iterator.hasNext()) {
            Node node;
            if((node = iterator.next()) instanceof Device) {
                this.devices.add((Device)node);
            }
        }

        if(nodes.size() == 1) {
            this.device = (Device)nodes.get(0);
            int status = this.device.status;
        } else {
            this.device = null;
        }
    }

    @Override
    public final boolean isCreateMode() {
        return true;
    }

    @Override
    protected final void resetLayout() {
        this.addImage(new Insets2(0));
    }

    @Override
    public final void buildForm() {
    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
    }

    @Override
    public final boolean validate() {
        return false;
    }

    @Override
    public final void applyChanges() {
    }

    /**
     * Requires setNodes to have run first, since devices is null before that.
     */
    @Override
    public final String getTitle() {
        return this.devices.size() == 1?"SingleDevPanel":"MultiDevPanel";
    }

    /**
     * Disposes each child view that was created; views that were never built are null and skipped.
     */
    @Override
    public final void disposeChildren() {
        super.disposeChildren();
        if(this.deviceConfigPanel != null) {
            this.deviceConfigPanel.disposeChildren();
        }

        if(this.cfgTools != null) {
            this.cfgTools.disposeChildren();
        }

        if(this.canvas != null) {
            this.canvas.disposeChildren();
        }

        if(this.chartsPanel != null) {
            this.chartsPanel.disposeChildren();
        }

        if(this.alertsPanel != null) {
            this.alertsPanel.disposeChildren();
        }

    }
}
