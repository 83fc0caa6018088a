/*
 * Shows a time-series statistics chart for a list of nodes, with one series per charted device and
 * field of the selected field set, plus event markers and a toolbar. buildChart disposes the
 * existing children and rebuilds the content. The menu, legend and pause actions change a flag,
 * store it as a user property under keyPrefix, and call refreshChart, which saves the current time
 * width and rebuilds. maximizePlot shows a copy in a ChartCloneTask dialog, and that copy keeps a
 * link to this view in original. restore on the copy re-shows the original and closes the dialog.
 * ChartPlot calls drawOverlay after each draw.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.FieldSet.FieldSetField;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatsChartView extends Container2 {
    protected ClientSession dataSource;
    private Widget optionsMenuButton;
    /**
     * Field set whose fields become series. buildChart loads it from the cp_fs setting, so it is
     * only valid after the first build.
     */
    protected FieldSet selectedFieldSet;
    /**
     * Selection of the view this one was copied from. loadSelectedFieldSet uses it once when the
     * stored setting gives null.
     */
    FieldSet previousFieldSet;
    protected ChartPanel plot;
    protected List<Node> nodes;
    private Button2 pauseButton;
    protected boolean paused;
    protected boolean maximized;
    private boolean resizing;
    protected boolean tracking = true;
    protected boolean showZoomSlider = true;
    protected boolean showLegends = true;
    protected boolean showDeviceEvents = true;
    /**
     * Hidden fields, keyed by the decimal string of fieldId with the id as value. It is null until
     * buildChart loads it, so toggleFieldHidden, selectFieldSet and addFieldSeries need a prior
     * build.
     */
    protected Map<String, Integer> hiddenFields;
    protected boolean pauseEnabled = true;
    /**
     * Timeline length saved by refreshChart or set by the dialog. buildChart applies it through
     * setZoomFromWidth only when the view is paused or pausing is disabled.
     */
    protected int timeOffset;
    /**
     * View this one was copied from. Only copyStateFrom sets it, and restore dereferences it.
     */
    private StatsChartView original;
    private ZoomSlider zoomController;
    /**
     * Fields that collectFields appends to a field set's list when their fieldId is not already
     * present. A copy is assigned the same list object.
     */
    List<FieldSetField> extraFields;
    protected GLColor background;
    /**
     * These two statics are shared by all instances: the last pause state and the timeline length,
     * written by applyPause and ChartPlotListener.
     */
    static boolean lastPaused;
    protected static int timeScale;
    /**
     * Prefix for each user-setting key this view reads or writes, for example keyPrefix + "cp_zm"
     * for the zoom level.
     */
    protected String keyPrefix;
    public boolean suppressMessage;
    /**
     * Ids of device nodes passed to the event index. buildChart empties it, and drawOverlay
     * refills it on its next draw with events shown.
     */
    private Set<Integer> deviceIds;
    /**
     * Events per device id. updateTimeDivs fills it in drawOverlay, and ChartPlot clears it on
     * each layout.
     */
    protected Map<Integer, List<Event>> eventsByDevice;

    public StatsChartView(String keyPrefix) {
        this.deviceIds = new HashSet<Integer>();
        this.eventsByDevice = new HashMap<Integer, List<Event>>();
        // The background colour depends on the global debugEnabled style flag and tints the Y axes
        // and the timeline.
        this.background = Widget.debugEnabled ? ChartPanel.dimColor : GLColor.BLACK;
        this.keyPrefix = keyPrefix;
        this.dataSource = MainController.getCurrentClient();
    }

    /**
     * Builds a fresh menu on each call. It holds one item per field set, an empty item, three
     * display toggles showing their current state, and a maximize item only when this view is not
     * already maximized, then opens at the options button.
     */
    public void showOptionsMenu() {
        log("show");
        Menu menu = new Menu();
        for (final FieldSet set : this.dataSource.getFieldSets()) {
            final String nodeName = set.getNodeName();
            final FieldSetSelectAction selectAction = new FieldSetSelectAction(this, set);
            // The check uses reference equality, so it marks only the same FieldSet object as the
            // selection.
            menu.addItemByPath(nodeName, null, selectAction).setChecked(set == this.selectedFieldSet);
        }
        menu.addEmptyItem();
        final String zoomLabel = "Show Zoom Level Slider";
        menu.addItemByPath(zoomLabel, null, new ZoomSliderToggleAction(this)).setChecked(this.showZoomSlider);
        final String legendsLabel = "Show Legends";
        menu.addItemByPath(legendsLabel, null, new LegendsToggleAction(this)).setChecked(this.showLegends);
        final String deviceEventsLabel = "Show Device Events";
        menu.addItemByPath(deviceEventsLabel, null, new DeviceEventsToggleAction(this)).setChecked(this.showDeviceEvents);
        if (!this.maximized) {
            final String maximizeLabel = "Maximize Plot Area";
            menu.addItemByPath(maximizeLabel, null, new MaximizeAction2(this));
        }
        menu.showAt(this.optionsMenuButton, 0);
    }

    /**
     * Each of the three toggles flips its flag, stores it under keyPrefix plus its own suffix
     * (cp_sl, cp_se, cp_ss) and rebuilds. buildChart rereads cp_sl and cp_ss, while
     * showDeviceEvents keeps the flipped field value.
     */
    public final void toggleLegends() {
        this.showLegends = !this.showLegends;
        MainController.getInstance().setUserProperty(this.keyPrefix + "cp_sl", this.showLegends);
        this.refreshChart();
    }

    public final void toggleDeviceEvents() {
        this.showDeviceEvents = !this.showDeviceEvents;
        MainController.getInstance().setUserProperty(this.keyPrefix + "cp_se", this.showDeviceEvents);
        this.refreshChart();
    }

    public final void toggleZoomSlider() {
        this.showZoomSlider = !this.showZoomSlider;
        MainController.getInstance().setUserProperty(this.keyPrefix + "cp_ss", this.showZoomSlider);
        this.refreshChart();
    }

    protected StatsChartView copy() {
        // The new view shares keyPrefix, so it reads and writes the same settings. It has no
        // children until buildChart runs on it.
        final StatsChartView result = new StatsChartView(this.keyPrefix);
        result.copyStateFrom(this);
        return result;
    }

    /**
     * showLegends and showZoomSlider are not copied here, because buildChart loads them from the
     * shared settings. extraFields is assigned, so both views hold one list.
     */
    protected final void copyStateFrom(final StatsChartView source) {
        this.paused = source.paused;
        // Setting original is what lets restore on the copy reach this source view.
        this.original = source;
        this.previousFieldSet = source.selectedFieldSet;
        this.extraFields = source.extraFields;
        this.suppressMessage = source.suppressMessage;
        this.showDeviceEvents = source.showDeviceEvents;
        this.tracking = source.tracking;
        final boolean pauseEnabled = source.pauseEnabled;
        this.pauseEnabled = pauseEnabled;
    }

    /**
     * Marks this view as resizing before the dialog opens. While the flag is set,
     * setVisibleRecursive hides the view instead of re-showing it, until restore clears the flag.
     */
    public final void maximizePlot() {
        // The dialog title reads this view's selected field set and nodes, so buildChart must have
        // run first.
        final ChartCloneTask task = new ChartCloneTask(this);
        final Widget root = this.getRoot();
        int n = 1;
        this.resizing = (n != 0);
        this.setVisible(true);
        // The dialog is shown on the root widget with the root's width and height less 15 as
        // coordinates.
        task.showAt(root, root.getWidth() - 15, root.getHeight() - 15);
    }

    /**
     * Selects each track whose tag is this exact Device object, which is the tag addFieldSeries
     * sets on every series. With no match, an empty selection is set.
     */
    public final void setDeviceEvents(final Device device) {
        final List<ChartElement> matching = new ArrayList<ChartElement>();
        for (final ChartElement track : this.plot.getTracks()) {
            if (device == track.getTag()) {
                matching.add(track);
            }
        }
        this.plot.setTrackSelection(matching);
    }

    @Override
    protected final void setVisibleRecursive(final boolean enabled) {
        // While resizing, the visibility pass hides this view so that only the copy in the dialog is
        // shown.
        if (this.resizing) {
            this.visible = false;
            return;
        }
        super.setVisibleRecursive(enabled);
    }

    public final void selectFieldSet(final FieldSet selected) {
        // Hidden fields are cleared so that no field of the new set starts hidden. The new set id
        // and the now-empty map are saved before listeners are notified and the chart is rebuilt.
        this.selectedFieldSet = selected;
        this.hiddenFields.clear();
        MainController.getInstance().setUserProperty(this.keyPrefix + "cp_fs", this.selectedFieldSet.id);
        MainController.getInstance().setUserProperty(this.keyPrefix + "cp_hp", this.hiddenFields);
        this.fireChange(new ActionEvent2(this));
        this.refreshChart();
    }

    public final void togglePause() {
        this.applyPause(!this.paused);
    }

    /**
     * light picks the light artwork set. The image and tooltip show the action the button takes
     * next: resume when paused, pause otherwise. This does nothing before buildChart creates the
     * button.
     */
    protected void updatePauseIcon(final boolean light) {
        if (this.pauseButton != null) {
            if (light) {
                this.pauseButton.setLabel(this.paused ? "artwork/ubntnew_resume_icon_light.png" : "artwork/ubntnew_pause_icon_light.png");
            }
            else {
                this.pauseButton.setLabel(this.paused ? "artwork/resume_icon.png" : "artwork/pause_icon.png");
            }
            this.pauseButton.setText(this.paused ? "Resume time-axis scrolling" : "Pause time-axis scrolling");
        }
    }

    /**
     * Sets paused without touching the button, plot interactivity or the shared statics, unlike
     * applyPause.
     */
    public final void applyEnabled(final boolean paused) {
        this.paused = paused;
    }

    /**
     * The new state and the current timeline length go into the statics even when pausing is
     * disabled; only the icon and plot interactivity depend on pauseEnabled. This needs plot, so
     * it must follow buildChart.
     */
    private void applyPause(final boolean paused) {
        this.paused = paused;
        StatsChartView.timeScale = this.plot.getTimeline().getLength();
        StatsChartView.lastPaused = paused;
        if (this.pauseEnabled) {
            this.updatePauseIcon(Widget.debugEnabled);
            this.plot.setInteractive(!paused);
        }
    }

    protected final List<FieldSetField> collectFields(final FieldSet set) {
        // Returns a new list, so callers may remove items without changing set.fields. Extras are
        // matched by fieldId against the growing list, so an extra that repeats a set field or an
        // earlier extra is dropped: set ids 1,2 with extras 2,5,5 give 1,2,5.
        final List<FieldSetField> fields = new ArrayList<FieldSetField>(set.fields);
        if (this.extraFields != null) {
            for (final FieldSetField extra : this.extraFields) {
                boolean found = false;
                for (final FieldSetField existing : fields) {
                    if (existing.fieldId != extra.fieldId) {
                        continue;
                    }
                    found = true;
                    break;
                }
                if (!found) {
                    fields.add(extra);
                }
            }
        }
        return fields;
    }

    protected final void addFieldSeries(final List<FieldSetField> fields, final TimeScale timeline) {
        // Removes hidden fields from the given list in place. After remove(i--), the ++i lands on
        // the same index, so the element shifted into the gap is checked too. With ids 3,4,5 and
        // 3,4 hidden, index 0 removes 3, stays at 0, removes 4, and then keeps 5.
        int i = 0;
        while (i < fields.size()) {
            final FieldSetField field = fields.get(i);
            if (this.hiddenFields.containsKey(String.valueOf(field.fieldId))) {
                fields.remove(i--);
            }
            ++i;
        }
        // one Y axis per unit type
        final Map<SubUnitFormatter, ChartYAxis> axes = new HashMap<SubUnitFormatter, ChartYAxis>();
        for (final FieldSetField field2 : fields) {
            final MetaField meta = DeviceMetaFields.findByKind(field2.fieldKind);
            final SubUnitFormatter subUnits = meta.units;
            // Fields that share units get one axis. The axis range comes from the units' offset
            // and maxEntries, and its visibility from the units' enabled flag.
            if (!axes.containsKey(meta.units)) {
                final ChartYAxis axis = new ChartYAxis(subUnits.offset, subUnits.maxEntries, subUnits.offset, subUnits.maxEntries, meta.units);
                axis.setVisible(subUnits.enabled);
                axis.setColor(this.background);
                this.plot.addSideColumn(axis);
                axes.put(meta.units, axis);
            }
        }
        int deviceIndex = 0;
        for (final Node node : this.nodes) {
            final Node candidate = node;
            // Because of short-circuit evaluation, deviceIndex counts only Device nodes. A device
            // is charted while its zero-based device position is at most
            // MainController.maxEntries, so maxEntries 2 charts the first three devices.
            // drawOverlay applies the same test, so markers match series.
            if (candidate instanceof Device && MainController.maxEntries >= deviceIndex++) {
                final Device device = (Device)candidate;
                for (final FieldSetField field3 : fields) {
                    final FieldSetField current = field3;
                    final ChartYAxis axis2 = axes.get(DeviceMetaFields.findByKind(current.fieldKind).units);
                    final ResolutionSeriesProvider provider = new ResolutionSeriesProvider(this.getRowProvider(), device.id, current.fieldId);
                    // Each series uses the axis created above for its field's units and takes its
                    // colour from the palette by the field's colour index.
                    final SeriesPlot series = new SeriesPlot(provider, timeline, axis2, ColorPalette.COLORS[current.color]);
                    series.setTag(device);
                    series.setLabel(device.getNodeName());
                    this.plot.addTrack(series);
                }
            }
        }
    }

    /**
     * Acts only when pausing is enabled. Zoom or chart changes then stop time scrolling, and the
     * button switches to its resume state.
     */
    protected final void pauseForZoom() {
        if (this.pauseEnabled) {
            this.plot.setInteractive(false);
            this.applyPause(true);
        }
    }

    /**
     * Source of the row data that each ResolutionSeriesProvider reads for its device and field.
     */
    protected RangeQuery getRowProvider() {
        final ClientSession dataSource = this.dataSource;
        return dataSource.legacyStore.getStore();
    }

    public void loadSelectedFieldSet() {
        // The first field set of the data source is the default when nothing is stored, so the
        // data source needs at least one field set. The previousFieldSet fallback applies only
        // when the lookup returns null, and it is used once.
        this.selectedFieldSet = (FieldSet)MainController.getInstance().getUserNodeSetting(this.keyPrefix + "cp_fs", (Node)this.dataSource.getFieldSets().get(0));
        if (this.selectedFieldSet == null && this.previousFieldSet != null) {
            this.selectedFieldSet = this.previousFieldSet;
            this.previousFieldSet = null;
        }
    }

    public final FieldSet getSelectedFieldSet() {
        return this.selectedFieldSet;
    }

    /**
     * Draws device event markers, a hover label for the selected marker, and a not-monitored
     * message. Markers are clipped to the plot content area; the label and the message are drawn
     * after the clip is restored.
     */
    protected final void drawOverlay(final Canvas canvas, final boolean singleUnmonitored, final Device device) {
        if (this.showDeviceEvents) {
            final Canvas canvasRef = canvas;
            final StatsChartView statsChartView = this;
            // deviceIds is filled from the nodes present at the first draw after each buildChart,
            // and is never cleared here.
            if (statsChartView.deviceIds.isEmpty()) {
                final StatsChartView statsChartView2 = statsChartView;
                for (final Node node : statsChartView2.nodes) {
                    final Node node2 = node;
                    if (node2.isDevice()) {
                        statsChartView2.deviceIds.add(node2.id);
                    }
                }
            }
            final Bounds contentBounds = statsChartView.plot.getContentBounds();
            final Bounds savedClip = canvasRef.getClip();
            canvasRef.setClip(contentBounds);
            final TimeScale timeline = statsChartView.plot.getTimeline();
            // rangeStart is the timeline position and rangeEnd its length. Both go to
            // updateTimeDivs with deviceIds and the event map, which the loop below reads.
            final int rangeStart = timeline.getPosition();
            final int rangeEnd = timeline.getLength();
            canvasRef.setColor(GLColor.WHITE);
            final ClientSession dataSource = statsChartView.dataSource;
            final TimeDivBridge timeDivs = dataSource.legacyStore.getIndex();
            timeDivs.updateTimeDivs(rangeStart, rangeEnd, statsChartView.deviceIds, statsChartView.eventsByDevice);
            int deviceIndex = 0;
            for (final Node node : statsChartView.nodes) {
                final Node candidate = node;
                 // Uses the same device limit as addFieldSeries, and devices with no event list
                 // are skipped.
                 if (!candidate.isDevice() || MainController.maxEntries < deviceIndex++) {
                    continue;
                }
                 final Device current = (Device) candidate;
                 final List<Event> deviceEvents = statsChartView.eventsByDevice.get(current.id);
                 if (deviceEvents == null) {
                     continue;
                 }
                 final int clipWidth = contentBounds.width;
                 final int timeRange = rangeEnd - rangeStart;
                 // Pixels per time unit map event times to x. A 600 px content width with
                 // rangeStart 1000 and rangeEnd 1300 gives 2, so an event at 1150 is drawn at
                 // content left + 300.
                 final float pxPerUnit = clipWidth / (float)timeRange;
                 final int centerY = contentBounds.getCenterY();
                 final int n = deviceEvents.size();
                 final int lastIndex = n - 1;
                 canvasRef.setColor(GLColor.WHITE);
                 final List<ChartHotspot> hotspots = new ArrayList<ChartHotspot>();
                 int j = 0;
                 while (j != n) {
                     // Only neighbours are compared, so equal times collapse to one marker only
                     // when the list holds them next to each other.
                     final Event event = deviceEvents.get(j);
                     // only the last of several events with the same time is drawn
                     if (j == lastIndex || deviceEvents.get(j + 1).time != event.time) {
                         final int xPos = contentBounds.left + (int)((event.time - rangeStart) * pxPerUnit);
                         // Only the debugEnabled style registers hotspots, each a 24 by 23 box at
                         // the marker. In the other style the list passed to setHotspots stays
                         // empty.
                         if (Widget.debugEnabled) {
                             canvasRef.drawImage("artwork/ubntnew_event-bg.png", xPos - 10, centerY - 10);
                             canvasRef.drawImage(event.getPropertyIcon(null), xPos - 5, centerY - 7);
                             hotspots.add(new ChartHotspot(new Bounds(xPos - 10, centerY - 10, 24, 23), event));
                         }
                         else {
                             final Bounds bgBounds = new Bounds(xPos - 10, centerY - 10, 29, 25);
                             final String imagePath = Widget.debugEnabled ? "artwork/ubntnew_grey_rounded_box_9.png" : "artwork/dark_grey_rounded_box_9.png";
                             final Image2 bgImage = ArtworkRegistry.getImage(imagePath);
                             canvasRef.drawImage(imagePath, bgBounds);
                             // The icon is centred inside the box image's inner bounds, which
                             // depend on that image's insets.
                             final Bounds innerBounds = bgImage.getInnerBounds(bgBounds);
                             final String iconPath = event.getPropertyIcon(null);
                             final Size iconSize = Canvas.getImageSize(iconPath);
                             canvasRef.drawImage(iconPath, innerBounds.getCenteredLeft(iconSize.width), innerBounds.getCenteredTop(iconSize.height));
                         }
                     }
                     ++j;
                 }
                 // setHotspots runs once for each device that has an event list, each time with
                 // that device's list.
                 statsChartView.plot.setHotspots(hotspots);
            }
            canvasRef.setClip(savedClip);
            if (statsChartView.plot.isMarked() && statsChartView.plot.getSelectedHotspot() != null) {
                final ChartHotspot hotspot = statsChartView.plot.getSelectedHotspot();
                canvas.setFontSize(2);
                final Image2 image = ArtworkRegistry.getImage(ChartPanel.labelImagePath);
                final String label = hotspot.target.getSummary() + " (" + hotspot.target.getPropertyAsText("dateTime") + ")";
                final Size textSize = canvas.measureText(label);
                final int bh = textSize.height + image.insets.top + image.insets.bottom;
                final Size offset = new Size(14, 15);
                // The label box starts 14 px right of and 15 px below the hotspot's top-left
                // corner.
                int bx = hotspot.area.left + offset.width;
                int by = hotspot.area.top + offset.height;
                final Bounds plotBounds = statsChartView.plot.getBounds();
                // keep the label inside the plot
                if (bx + textSize.width + image.insets.horizontal() >= plotBounds.getRight()) {
                    // Flipping moves the box left by its own width. With bx 500, text width 120
                    // and horizontal insets 10, 630 is at least a right edge of 620, so bx becomes
                    // 370.
                    bx = bx - image.insets.horizontal() - textSize.width;
                }
                // Likewise, the box moves up by its height when it would pass the plot bottom.
                if (by + bh > plotBounds.getBottom()) {
                    by -= bh;
                }
                final Bounds boxBounds = new Bounds(bx, by, textSize.width + image.insets.left + image.insets.right, bh);
                canvas.setColor(ChartPanel.hoverBackground);
                canvas.drawImage(ChartPanel.labelImagePath, boxBounds);
                canvas.setColor(ChartPanel.hoverText);
                canvas.drawText(label, bx + image.insets.left, by + image.insets.top);
            }
        }
        // device is non-null only when singleUnmonitored is true, and the && order keeps it from
        // being read otherwise. The message is not drawn while paused or when suppressMessage is
        // set.
        if (singleUnmonitored && !device.isOnlineOrOfflineStatus() && !this.paused && !this.suppressMessage) {
            final Point contentCenter = this.plot.getContentBounds().getCenter();
            // buildChart casts the first node to the device for this case, so nodes.get(0) names
            // it.
            final String message = "Device " + this.nodes.get(0).getNodeName() + " is not monitored";
            final String hint = "Please start monitoring the device to receive statistics";
            canvas.setFontSize(Widget.debugEnabled ? 2 : 3);
            final Size messageSize = canvas.measureText(message);
            final Size hintSize = canvas.measureText(hint);
            final Size contentSize = new Size(Math.max(messageSize.width, hintSize.width), messageSize.height + hintSize.height);
            final Image2 frameImage = ArtworkRegistry.getImage(Widget.debugEnabled ? "artwork/ubntnew_light_grey_rounded_box_9.png" : "artwork/dark_grey_rounded_box_9.png");
            // The frame is centred on the content area, sized to the wider of the two lines and to
            // their combined height.
            final Bounds frameBounds = new Bounds(contentCenter.x - contentSize.width / 2, contentCenter.y - contentSize.height / 2, contentSize.width, contentSize.height);
            canvas.setColor(GLColor.WHITE);
            final Bounds glowBounds = frameImage.getOuterBounds(frameBounds);
            // The background image is drawn 10 px larger on every side than the frame's outer
            // bounds.
            glowBounds.left -= 10;
            glowBounds.top -= 10;
            glowBounds.height += 20;
            glowBounds.width += 20;
            final String glowPath = Widget.debugEnabled ? "artwork/ubntnew_light_grey_rounded_box_9.png" : "artwork/dark_grey_rounded_box_9.png";
            canvas.drawImage(glowPath, glowBounds);
            canvas.setColor(GLColor.BLACK);
            canvas.drawText(message, frameBounds.left, frameBounds.top, frameBounds.width);
            canvas.drawText(hint, frameBounds.left, frameBounds.top + messageSize.height, frameBounds.width);
        }
    }

    public void updateNodes(final List<Node> nodes, final Boolean showZoomSlider) {
        // refreshChart rebuilds the whole chart for the given nodes through here.
        this.buildChart(nodes);
    }

    /**
     * Rebuilds in a fixed order. It resets the node and device-id caches, drops old children, and
     * reloads saved settings and the field set. It then adds the optional zoom slider row, the
     * plot with its toolbar, the legend row, and a Close row when maximized. Finally it registers
     * the new plot with MainController.
     */
    public void buildChart(final List<Node> nodes) {
        this.nodes = nodes;
        // Clearing deviceIds makes the next drawOverlay collect ids from the new node list.
        this.deviceIds.clear();
        this.invalidate();
        this.disposeChildren();
        this.showLegends = MainController.getInstance().getUserSettingOr(this.keyPrefix + "cp_sl", true);
        this.showZoomSlider = MainController.getInstance().getUserSettingOr(this.keyPrefix + "cp_ss", true);
        this.hiddenFields = MainController.getInstance().getUserSettingOr(this.keyPrefix + "cp_hp", new HashMap<String, Integer>());
        this.loadSelectedFieldSet();
        this.addBox(1, 0);
        if (this.showZoomSlider) {
            this.zoomController = new ZoomSlider();
            final GridBagProps sliderProps = this.addWithResult(this.zoomController);
            sliderProps.newRow = true;
            sliderProps.fill = 1;
            sliderProps.ipadX = 1;
        }
        int deviceCount = 0;
        int unmonitoredCount = 0;
        for (final Node node : nodes) {
            final Node node2 = node;
            if (node2.isDevice()) {
                ++deviceCount;
                final Device device = (Device)node2;
                if (device.isOnlineOrOfflineStatus()) {
                    continue;
                }
                ++unmonitoredCount;
            }
        }
        // Set only when the list holds exactly one device and that device is neither online nor
        // offline. The first node is then cast to Device.
        final boolean singleUnmonitored = deviceCount == 1 && unmonitoredCount == 1;
        final Device device2 = singleUnmonitored ? (Device)nodes.get(0) : null;
        this.plot = new ChartPlot(this, singleUnmonitored, device2);
        this.plot.addPlugin(new ChartPlotListener(this));
        // The plot accepts interaction only while pausing is enabled and the view is not paused.
        if (this.pauseEnabled) {
            this.plot.setInteractive(!this.paused);
        }
        else {
            this.plot.setInteractive(false);
        }
        this.plot.setLayout(new AttachmentLayout());
        final ChartPanel plotRef = this.plot;
        final StatsChartView statsChartView2 = this;
        final ButtonStrip strip = new ButtonStrip();
        strip.setStyle(Widget.debugEnabled ? 1 : 0);
        strip.setSelected(22);
        statsChartView2.optionsMenuButton = (Button2) new Button2((strip.getStyle() == 1) ? "artwork/ubntnew_dropdown_menu_icon_light.png" : "artwork/ubnt_dropdown_menu_icon.png", "chart options menu").addChangeListener(new OptionsMenuAction(statsChartView2));
        statsChartView2.pauseButton = new Button2();
        strip.add(statsChartView2.optionsMenuButton);
        strip.add(new ZoomSelector(statsChartView2.plot));
        // The pause button is always created but placed in the strip only when pausing is enabled.
        if (statsChartView2.pauseEnabled) {
            statsChartView2.updatePauseIcon(strip.getStyle() == 1);
            statsChartView2.pauseButton.addChangeListener(new PauseToggleAction(statsChartView2));
            strip.add(statsChartView2.pauseButton);
        }
        plotRef.addWithValue(strip, new AttachmentData(1, new Point(0, 0)));
        this.plot.applyEnabled(true);
        this.plot.setLabelsEnabled(true);
        this.plot.enableMark(true);
        if (!Widget.debugEnabled) {
            this.plot.setHighlightColor(new GLColor(0.2f, 0.2f, 0.2f, 0.5f));
        }
        final GridBagProps plotProps = this.addWithResult(this.plot);
        plotProps.newRow = true;
        plotProps.ipadX = 3;
        plotProps.fill = 3;
        // The initial window spans the last 180 units up to now. When the view is paused or
        // pausing is disabled, the width saved in timeOffset is applied through setZoomFromWidth
        // instead.
        final TimeScale timeline = new TimeScale(Clock.now() - 180, Clock.now());
        if (!this.pauseEnabled || this.paused) {
            timeline.setZoomFromWidth(this.timeOffset);
        }
        timeline.setColor(this.background);
        // The saved zoom level, 0.05 by default, is applied after the width. ChartPlotListener
        // writes this key on each timeline change.
        timeline.setZoomLevel((float)MainController.getInstance().getUserSettingOr(this.keyPrefix + "cp_zm", 0.05f));
        this.plot.setTimeScale(timeline);
        if (this.showZoomSlider) {
            // The slider is attached only after the plot has its time scale.
            this.zoomController.attach(this.plot);
        }
        // The legend is built from the full field list before addFieldSeries removes hidden fields
        // from it. Hidden fields therefore still get legend items, created in their hidden state.
        final List<FieldSetField> fields = this.collectFields(this.selectedFieldSet);
        Container2 legend = null;
        if (this.showLegends) {
            legend = new Container2();
            legend.addImagePair(new Insets2(0), new Insets2(0, 4, 0, 4));
            for (final FieldSetField field : fields) {
                final ChartLegendItem legendItem = new ChartLegendItem(getFieldLabel(field), ColorPalette.COLORS[field.color], this.hiddenFields.containsKey(String.valueOf(field.fieldId)));
                legendItem.withChangeListener(new FieldToggleAction(this, field));
                legend.addWithResult(legendItem);
            }
        }
        this.addFieldSeries(fields, timeline);
        if (this.showLegends) {
            final GridBagProps legendProps = this.addWithResult(legend);
            legendProps.anchor = 3;
            final int insetTop = 4;
            legendProps.insetTop = insetTop;
            legendProps.newRow = true;
        }
        if (this.maximized) {
            // Only a maximized view gets the Close row, and its action calls restore.
            final GridBagProps closeProps = this.addWithResult(new SegmentedButtonBar().addButton("Close", new CloseAction2(this)));
            closeProps.newRow = true;
            closeProps.ipadX = 1;
            closeProps.fill = 1;
        }
        MainController.getInstance().setChartPanel(this.plot);
    }

    public final void toggleFieldHidden(final FieldSetField field) {
        // Hidden state is keyed by the decimal string of fieldId, and the whole map is saved under
        // cp_hp before the rebuild.
        final String key = String.valueOf(field.fieldId);
        if (this.hiddenFields.containsKey(key)) {
            this.hiddenFields.remove(key);
        }
        else {
            this.hiddenFields.put(key, field.fieldId);
        }
        MainController.getInstance().setUserProperty(this.keyPrefix + "cp_hp", this.hiddenFields);
        this.refreshChart();
    }

    private void refreshChart() {
        // The current timeline length is saved first, because buildChart replaces the plot and its
        // timeline.
        this.timeOffset = this.plot.getTimeline().getLength();
        this.updateNodes(this.nodes, this.showZoomSlider);
    }

    /**
     * Must be called on a copy. It reads original, which only copyStateFrom sets, and closes its
     * parent, which must be the Dialog holding the copy. It clears the original's resizing flag
     * before showing it, so setVisibleRecursive stops hiding it, and it points MainController back
     * at the original's plot.
     */
    public final void restore() {
        StatsChartView chart;
        chart = this.original;
        chart.resizing = false;
        chart.plot.setVisible(true);
        chart.setVisible(true);
        chart.getRoot().invalidate();
        MainController.getInstance().setChartPanel(chart.plot);
        ((Dialog)this.getParent()).close();
    }

    /**
     * A non-blank customName wins. Otherwise the label is the field kind's description, with "@"
     * and the interface label appended for kinds that have network interfaces.
     */
    protected static String getFieldLabel(final FieldSetField field) {
        final boolean custom = field.customName != null && field.customName.trim().length() != 0;
        if (custom) {
            return field.customName;
        }
        final MetaField meta = DeviceMetaFields.findByKind(field.fieldKind);
        String name = meta.description;
        if (meta.hasNetworkInterfaces()) {
            name = name + "@" + DeviceMetaFields.getInterfaceLabel(field.iface);
        }
        return name;
    }

    public final ChartPanel getPlot() {
        return this.plot;
    }

    public final List<Node> getNodes() {
        return this.nodes;
    }

    public final void setMaximized(final boolean b) {
        this.maximized = true;
    }

    public final void setPauseEnabled(final boolean pauseEnabled) {
        this.pauseEnabled = pauseEnabled;
    }

    public final void setTimeOffset(final int timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * Latest timeline length recorded by any view, through applyPause or ChartPlotListener.
     */
    public static int getTimeScale() {
        return StatsChartView.timeScale;
    }

    public final void setTracking(final boolean tracking) {
        this.tracking = tracking;
    }
}
