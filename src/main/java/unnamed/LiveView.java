/*
 * Shows a network topology as one or more scenes, one per SceneInfo in the ViewInfo, inside a tab
 * switcher, either as a diagram or on a street or satellite map. Scene callbacks arrive through
 * the Selection and NodeCallback methods and act on the TopologyTree that MainController supplies,
 * which this panel shares with the rest of the UI. Each change to a view flag writes the ViewInfo,
 * then calls rebuildOverlays, applyViewpoints or rebuildScenes as needed, and ends in
 * saveLiveView. A scene object must exist, through ensureSceneObject, before the rebuild methods
 * can reach it, because every loop skips SceneInfo entries whose object is null.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DivDevReference;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.ViewPoint;
import com.alvavia.ac.ui.liveview.SceneInfo;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveView extends BoxPanel implements Listener, Selection, NodeCallback {
    public static boolean enabled = true;
    public static boolean debug = false;
    /**
     * Extra layer attached to the panel only when the constructor runs with root set.
     */
    private Cell overlayLayer;
    /**
     * Created only when MainController.showDetails holds at construction; its expanded state
     * mirrors the controller's video mode.
     */
    private ExpandToggleButton mapLayer;
    protected TabSwitcher sceneManager;
    private TopologyRoot topologyRoot;
    protected ViewInfo viewInfo;
    private Button2 liveViewOptionsButton;
    protected AbstractServerModel appContext;
    /**
     * Exists only when viewInfo.showHooverBar was set at construction; attachGlyph relies on this
     * and reads it under the same flag.
     */
    private DeviceStatsPanel hooverBar;
    /**
     * Scale given to newly created diagram scenes; map scenes keep their own.
     */
    private float defaultScale = 0.3F;
    /**
     * Reset by clearSelectionModes; when set, rebuildScenes installs the multi-select tool ahead
     * of edit mode.
     */
    private boolean multiSelect;
    protected boolean needsRefresh;
    private boolean selectionMode;
    /**
     * Set to true after every relocation, in both relocateNodes and relocateToPoint.
     */
    protected boolean relocating;
    protected DeviceKmlExporter sceneUpdater;
    private static final GLColor colorPrimary = GLColor.fromRgb(9079434);
    private static final GLColor colorSecondary = GLColor.fromRgb(9605778);
    private Container2 toolbar;
    /**
     * Tree model shared with MainController; it is assigned near the end of the constructor, after
     * the scenes and hover bar are set up.
     */
    protected TopologyTree selection;
    /**
     * The same instance is used to start, test and remove the animation, so Animator2 can
     * recognise it as already registered.
     */
    private AnimationListener animationListener = new NoOpAnimationListener(this);
    /**
     * May stay null; notifySelectionListeners checks for that before iterating.
     */
    public List<ActionListener2> selectionListeners;
    public static long lastFrameTime;

    public static void init() {
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Puts each scene's camera on the viewpoint stored for the current mode (map or diagram). With
     * no stored viewpoint, the scene targets the whole topology and is then locked, so later calls
     * skip it until a viewpoint is stored.
     */
    private void applyViewpoints() {
        for(SceneInfo sceneInfo : this.viewInfo.scenes) {
            Scene scene = (Scene)sceneInfo.getSceneObject(this.viewInfo);
            ViewPoint point = (this.viewInfo.isMapView() ? sceneInfo.viewpointMap : sceneInfo.viewpointDia);
            if (scene != null && (!scene.isInteractionLocked() || point != null)) {
                if (point != null) {
                    // Transition time 0 applies the viewpoint at once, with no animated move.
                    scene.setPendingViewPoint(point, 0);
                } else {
                    scene.setPendingTarget(this.topologyRoot, false);
                    scene.lockInteraction(true);
                }
            }
        }

    }

    /**
     * Order matters: scene objects and tabs first, then overlays and viewpoints that need those
     * objects, then the optional layers, and finally the tools through rebuildScenes.
     */
    public LiveView(ViewInfo viewInfo, TopologyRoot topologyRoot, String nodeName, boolean filterNodes, boolean root) {
        super(null);
        this.appContext = MainController.getCurrentClient();
        new PlaylistRunner(this);
        this.topologyRoot = topologyRoot;
        this.viewInfo = viewInfo;
        this.setLayout(new AttachmentLayout());
        this.sceneManager = new TabSwitcher();

        // The tab switcher is new and empty here, so each scene is added as a tab exactly once.
        for(SceneInfo sceneInfo : viewInfo.scenes) {
            this.ensureSceneObject(sceneInfo);
        }

        this.sceneManager.setListener(this);
        this.rebuildOverlays();
        this.applyViewpoints();
        // The tab switcher fills the panel with zero insets; the other layers are added after it.
        this.addWithValue(this.sceneManager, new AttachmentData(new Insets2(0)));
        if (root) {
            this.overlayLayer = new Cell();
            this.addWithValue(this.overlayLayer, new AttachmentData(2, 0, 0));
            this.rebuildScenes();
        }

        if (MainController.showDetails) {
            this.mapLayer = new ExpandToggleButton(new DeleteActionHandler(this));
            this.mapLayer.expanded = MainController.getInstance().isVideoMode();
            this.addWithValue(this.mapLayer, new AttachmentData(3, 20, 40));
        }

        if (viewInfo.showHooverBar) {
            this.hooverBar = new DeviceStatsPanel(this);
            Node node = this.selection != null ? (Node)this.selection.getFocus() : null;
            if (node instanceof Device) {
                this.hooverBar.setDevice((Device)node);
            }
        }

        this.appContext.registerListener(new ViewTreeListener(this, viewInfo));
        this.sceneUpdater = new DeviceKmlExporter(this.appContext, this);
        this.selection = (TopologyTree)MainController.getInstance().getTreeModel();
        // Runs after selection has been taken from the controller, so the tools built here see the
        // final state.
        this.rebuildScenes();
    }

    /**
     * Flips the controller's video mode first, then copies the new state onto the toggle button.
     */
    public final void syncMapState() {
        MainController.getInstance().toggleVideoMode();
        // mapLayer is only created when details are shown at construction, so it may be null.
        if (this.mapLayer != null) {
            this.mapLayer.expanded = MainController.getInstance().isVideoMode();
        }
    }

    /**
     * Called for its side effect: each call toggles video mode, and the result is always true.
     */
    @Override
    public final boolean isEmpty() {
        this.syncMapState();
        return true;
    }

    /**
     * Maps a diagram scale onto a 0 to 1 slider value, reversed, so scale 0.01 gives 1.0 and scale
     * 2.54 gives 0.0. The default scale 0.3 gives 1 - 0.29 / 2.53, about 0.885.
     */
    private static float toZoomLevel(float zoom) {
        return 1.0F - (zoom - 0.01F) / 2.53F;
    }

    @Override
    public final void onSwapFinished() {
        this.applyViewpoints();
    }

    /**
     * Removes the first SceneInfo whose scene object is the removed widget and saves the view. The
     * break ends the loop straight after the removal, so iteration does not go on over the changed
     * collection.
     */
    @Override
    public final void onSceneRemoved(Widget widget) {
        for(SceneInfo sceneInfo : this.viewInfo.scenes) {
            if (sceneInfo.getSceneObject(this.viewInfo) == widget) {
                this.viewInfo.scenes.remove(sceneInfo);
                this.saveLiveView();
                break;
            }
        }

    }

    /**
     * mapType is written only when switching to a map: 0 for street, 1 for satellite. All tabs are
     * disposed first because ensureSceneObject adds a new tab on every call. It reuses a scene
     * object already stored for the new mode or creates one. The first scene becomes the default
     * tab, and then overlays, viewpoints, tools and toolbar are rebuilt before saving.
     */
    public final void switchMapType(boolean toMap, boolean streetMap) {
        if (toMap) {
            this.viewInfo.mapType = (byte)(streetMap ? 0 : 1);
        }

        this.viewInfo.setMapView(toMap);
        log("switching to map " + toMap);
        this.sceneManager.disposeChildren();
        int i = 0;

        for(SceneInfo sceneInfo : this.viewInfo.scenes) {
            Scene scene = this.ensureSceneObject(sceneInfo);
            if (toMap) {
                ((MapView)scene).useOsm = streetMap;
                ((MapView)scene).controller.setSource(MapProviders.getInstance().getProvider(streetMap ? "osm" : "bing"));
                // Zoom steps match those set in ensureSceneObject: 0.07 for maps and 0.01 for
                // diagrams.
                scene.getOverlay().setZoomStep(0.07F);
            } else {
                scene.getOverlay().setZoomStep(0.01F);
            }

            if (i++ == 0) {
                this.sceneManager.setDefaultTab(scene);
            }
        }

        this.rebuildOverlays();
        this.applyViewpoints();
        this.sceneManager.invalidate();
        this.invalidate();
        this.rebuildScenes();
        this.buildToolbar();
        this.saveLiveView();
    }

    /**
     * A null scene means the default tab.
     */
    public final void showViewpoint(ViewPoint viewpoint, int transitionTime, Scene scene) {
        log("showing viewpoint " + viewpoint);
        if (scene == null) {
            scene = (Scene)this.sceneManager.getDefaultTab();
        }

        scene.setPendingViewPoint(viewpoint, transitionTime);
    }

    /**
     * Does nothing until setToolbar has supplied a container. Each call disposes and rebuilds
     * every control, reading its state from viewInfo and multiSelect, so callers can call it after
     * any flag change.
     */
    public final void buildToolbar() {
        if (this.toolbar != null) {
            this.toolbar.disposeChildren();
            Button2 b1 = new Button2("artwork/live_toolbar_icon_move.png", "Move");
            b1.setSticky(true);
            b1.setWidth(24);
            b1.setStyle(3);
            b1.setPressed(this.viewInfo.editMode);
            b1.addChangeListener(new RefreshModelAction(this));
            CheckBox cb = new CheckBox("Lock Branch", false);
            cb.useAlternateImages();
            cb.setColor(GLColor.WHITE);
            cb.setChecked(this.viewInfo.isBranchLocked());
            cb.addChangeListener(new ViewFlagsHandler(this, cb));
            this.toolbar.addWithResult(b1).insetRight = 5;
            this.toolbar.addWithResult(cb);
            GridBagProps separator = this.toolbar.addWithResult(new ImageBlock("artwork/live_toolbar_separator.png"));
            separator.insetRight = 5;
            separator.insetBottom = 5;
            Button2 b2 = new Button2("artwork/live_toolbar_icon_marker.png", "Relocate");
            b2.setWidth(24);
            b2.setStyle(3);
            b2.addChangeListener(new PlayerStopAction(this));
            // The relocate button and its separator appear only in map view.
            if (this.viewInfo.isMapView()) {
                this.toolbar.addWithResult(b2);
                separator = this.toolbar.addWithResult(new ImageBlock("artwork/live_toolbar_separator.png"));
                separator.insetRight = 5;
                separator.insetBottom = 5;
            }

            Button2 b5 = new Button2("artwork/live_toolbar_icon_select.png", "Multiple Selection");
            b5.setWidth(24);
            b5.setSticky(true);
            b5.setStyle(3);
            this.toolbar.addWithResult(b5);
            b5.setPressed(this.multiSelect);
            b5.addChangeListener(new SaveSelectionAction(this));
            separator = this.toolbar.addWithResult(new ImageBlock("artwork/live_toolbar_separator.png"));
            separator.insetRight = 10;
            separator.insetBottom = 5;
            TabBar bar = new TabBar();
            TabItem diagram = bar.addItem("Diagram");
            TabItem map = bar.addItem("Map");
            TabItem satellite = bar.addItem("Satellite");
            bar.setDensity(3);
            this.toolbar.addWithResult(bar);
            // These checks run in order and the last select wins. In diagram mode the final check
            // selects Diagram, even if the street-map flag is still set.
            if (this.viewInfo.isStreetMap()) {
                bar.select(map);
            }

            if (this.viewInfo.isMapView() && !this.viewInfo.isStreetMap()) {
                bar.select(satellite);
            }

            if (!this.viewInfo.isMapView()) {
                bar.select(diagram);
            }

            separator = this.toolbar.addWithResult(new ImageBlock("artwork/live_toolbar_separator.png"));
            separator.insetRight = 5;
            separator.insetBottom = 10;
            this.liveViewOptionsButton = new Button2("artwork/ubntnew_dropdown_menu_icon_white.png", "Live View Options");
            this.liveViewOptionsButton.setWidth(24);
            this.liveViewOptionsButton.setStyle(3);
            this.toolbar.addWithResult(this.liveViewOptionsButton);
            // Tab listeners are attached after the initial select calls, so those selections
            // cannot reach these handlers.
            diagram.addChangeListener(new PlayerHideAction(this));
            map.addChangeListener(new SendToMapAction(this));
            satellite.addChangeListener(new MapSwitchListener(this));
            this.liveViewOptionsButton.addChangeListener(new OptionsMenuListener(this));
            this.toolbar.getParent().invalidate();
        }
    }

    /**
     * The new value is read before clearSelectionModes resets the flag. Tools are rebuilt, but
     * nothing is saved.
     */
    public final void toggleMultiSelect() {
        boolean newValue = !this.multiSelect;
        this.clearSelectionModes();
        this.multiSelect = newValue;
        this.rebuildScenes();
    }

    public final void toggleDeviceLabels() {
        boolean newValue = !this.viewInfo.labelDevices;
        this.clearSelectionModes();
        this.viewInfo.labelDevices = newValue;
        // Leaf labels are switched on every time, whichever way device labels are toggled.
        this.viewInfo.labelLeafs = true;
        this.rebuildScenes();
        this.saveLiveView();
    }

    final void clearSelectionModes() {
        this.multiSelect = false;
        this.selectionMode = false;
    }

    /**
     * For each scene with an object: any running drag tool is cancelled, all listeners are
     * cleared, and a fresh tool is attached. Multi-select takes precedence over edit mode, and a
     * non-draggable tool is the fallback. The toolbar is rebuilt at the end so its pressed states
     * match.
     */
    protected final void rebuildScenes() {
        for(SceneInfo sceneInfo : this.viewInfo.scenes) {
            Scene scene = (Scene)sceneInfo.getSceneObject(this.viewInfo);
            if (scene != null) {
                AbstractMapDragTool cancel;
                if ((cancel = (AbstractMapDragTool)scene.getCancelAction()) != null) {
                    cancel.cancel();
                }

                // Clearing drops the previous NodeMoveHandler as well; it is added back below, so
                // each scene keeps one.
                scene.listeners.clear();
                AbstractMapDragTool tool;
                if (this.multiSelect) {
                    tool = new MultiSelectTool();
                } else if (this.viewInfo.editMode) {
                    tool = new NodeSelectTool();
                } else {
                    tool = new NonDraggableTool();
                }

                tool.setModel(this.appContext);
                tool.attachTo(scene);
                tool.setDragging(this.viewInfo.isAltMode());
                tool.setWrapped(this.viewInfo.isBranchLocked());
                tool.setChangeListener(new RefreshListener2(this, scene));
                scene.addListener(new NodeMoveHandler(this, scene));
            }
        }

        this.invalidate();
        this.buildToolbar();
    }

    public final void focusNode(Node focusNode) {
        MainController.getInstance().refreshNodeSelection(focusNode, this.selection);
    }

    @Override
    public final void onVisibilityChanged(boolean newState) {
        setLiveAnimation(newState);
    }

    public final void setLiveAnimation(boolean newState) {
        // Animation runs only while the controller flag is set and the view is visible; starting
        // is skipped when this listener is already registered, so repeated calls do not duplicate
        // it.
        if (!MainController.getInstance().isProductsShown()) {
            Animator2.removeAnimation(this.animationListener);
            log("#### LIVE-ANIM:: stopping active animation");
        } else if (!newState) {
            Animator2.removeAnimation(this.animationListener);
            log("#### LIVE-ANIM:: stopping active animation");
        } else if (!Animator2.hasAnimation(this.animationListener)) {
            // The user's animation delay is passed as the last argument to startAnimation. Before
            // that, this view registers itself with the controller as live view, firmware source
            // and tree watcher.
            int delay = this.appContext.getCurrentUser().liveAnimationDelay;
            log("#### LIVE-ANIM:: starting active animation (frame-delay: 100000000000)");
            MainController.getInstance().setLiveView(this);
            MainController.getInstance().setFirmwareSource(this);
            MainController.getInstance().setTreeWatcher(this.selection);
            Animator2.startAnimation(this.animationListener, 100000000000L, (long)delay);
        }

    }

    /**
     * Throws away every glyph and rebuilds them from the topology root. The layout factory is set
     * on the shared NodeLayout2 before each build and depends on the controller's products flag.
     */
    public final void rebuildOverlays() {
        for(SceneInfo sceneInfo : this.viewInfo.scenes) {
            Scene scene = (Scene)sceneInfo.getSceneObject(this.viewInfo);
            if (scene != null) {
                scene.clearAllGlyphs();
                List nodes = new ArrayList();
                NodeLayout2.setFactory(MainController.getInstance().isProductsShown() ? NodeLayout2.defaultFactory : NodeLayout2.extendedFactory);
                NodeLayout2.buildViewTree(this.topologyRoot, null, scene, nodes, this.viewInfo, this.appContext, 1);

                for(Object object : nodes) {
                    scene.addGlyph2((Glyph)object);
                }
            }
        }

    }

    /**
     * Anchored to liveViewOptionsButton, which buildToolbar creates. OptionsMenuListener calls
     * this from that button. Grid is offered only in diagram view, the coordinate items only in
     * map view, and import only when the controller allows server management.
     */
    public final void buildOptionsMenu() {
        Menu menu = new Menu();
        if (!this.viewInfo.isMapView()) {
            menu.addItemByPath("Show Grid", null, new RefreshActionHandler(this)).setChecked(this.viewInfo.showGrid);
        }

        menu.addItemByPath("Show Device Labels", null, new ReloadActionHandler(this)).setChecked(this.viewInfo.labelDevices);
        menu.addItemByPath("Show Link Labels", null, new SaveActionHandler(this)).setChecked(this.viewInfo.labelLinks);
        if (this.viewInfo.isMapView()) {
            if (MainController.getInstance().canManageServer()) {
                menu.addItemByPath("Import Device Coordinates", null, new ImportKmlAction(this));
            }

            menu.addItemByPath("Export Device Coordinates", null, new ExportKmlAction(this));
            menu.addItemByPath("Sync Location to Device(s)", null, new SyncLocationAction(this));
        }

        menu.showAt(this.liveViewOptionsButton, 1);
    }

    /**
     * Clearing the selection modes means edit mode replaces multi-select, and rebuildScenes swaps
     * each scene's tool to match.
     */
    public final void setEditMode(boolean newMode) {
        this.viewInfo.editMode = newMode;
        this.clearSelectionModes();
        this.rebuildScenes();
        this.saveLiveView();
    }

    public final void toggleEditMode() {
        this.setEditMode(!this.viewInfo.editMode);
    }

    /**
     * Only the flag and the save change here; scenes are not rebuilt.
     */
    public final void toggleLinkLabels() {
        this.viewInfo.labelLinks = !this.viewInfo.labelLinks;
        this.saveLiveView();
    }

    /**
     * Applied straight to existing scene objects; scenes not yet created pick up the flag in
     * ensureSceneObject.
     */
    public final void toggleGrid() {
        this.viewInfo.showGrid = !this.viewInfo.showGrid;

        for(SceneInfo sceneInfo : this.viewInfo.scenes) {
            Scene scene = (Scene)sceneInfo.getSceneObject(this.viewInfo);
            if (scene != null) {
                scene.setGridVisible(this.viewInfo.showGrid);
            }
        }

        this.saveLiveView();
    }

    /**
     * Finds the first of the user's live views with the same name. If it is a different object,
     * the current settings are copied into it; then an update is scheduled. With no name match,
     * nothing is copied or scheduled. The loop variable shadows the field, which is read through
     * this.
     */
    public final void saveLiveView() {
        User user = this.appContext.getCurrentUser();
        String viewname = this.viewInfo.name;
        ViewInfo view = null;
        Iterator iterator = user.liveViews.iterator();

        while(iterator.hasNext()) {
            ViewInfo viewInfo = (ViewInfo)iterator.next();
            if (viewInfo.name.equals(viewname)) {
                view = viewInfo;
                break;
            }
        }

        if (view != null) {
            if (view != this.viewInfo) {
                BinarySerializer.copyTo(this.viewInfo, view);
            }

            MainController.getInstance().scheduleUpdate();
        }
    }

    /**
     * Does nothing without a current user. The argument must be a Node, since it is cast
     * unconditionally. Node details are shown unless the node's list is empty or starts with the
     * topology root. With updateView set, the default tab moves to the node using the user's
     * animation delay.
     */
    private void selectObject(Object selected, boolean updateView) {
        if (this.appContext.getCurrentUser() != null) {
            if (this.hooverBar != null && selected instanceof Device) {
                this.hooverBar.setDevice((Device)selected);
            }

            Node node = (Node)selected;
            List selectedNodes = node.getAsList();
            if (selectedNodes.size() != 0 && !(selectedNodes.get(0) instanceof TopologyRoot)) {
                MainController.getInstance().showNodeDetails(selectedNodes);
            }

            if (updateView) {
                Scene object = (Scene)this.sceneManager.getDefaultTab();
                object.setPendingValue(Integer.valueOf(this.appContext.getCurrentUser().liveAnimationDelay));
                object.setPendingTarget(node, true);
                object.setGridBounds((Bounds)null);
            }

            this.viewInfo.focusedNodeId = node.id;
            this.saveLiveView();
        }
    }

    public final void refresh() {
        this.invalidate();
    }

    public static void refreshAll() {
        Scene.invalidateAll();
    }

    @Override
    public final void draw(Canvas gc) {
        // Layout runs before drawing whenever a redraw is pending, so children are drawn at
        // current positions.
        if (this.needsRedraw) {
            this.layout(gc);
        }

        super.draw(gc);
    }

    /**
     * Creates a scene only when none is stored for the current mode, keeping map scenes in
     * sceneObj3D and diagram scenes in sceneObj2D. Every call, including one that reuses a scene,
     * builds a new zoom control and adds the scene as a tab again. Callers must therefore clear
     * the tabs first, as switchMapType does.
     */
    private Scene ensureSceneObject(SceneInfo sceneInfo) {
        Scene object = (Scene)sceneInfo.getSceneObject(this.viewInfo);
        if (object == null) {
            object = Scene.applyEnabled(this.viewInfo.isMapView());
            if (this.viewInfo.isMapView()) {
                ((MapView)object).useOsm = this.viewInfo.isStreetMap();
            }

            if (!this.viewInfo.isMapView()) {
                object.setScale(this.defaultScale);
                object.updateZoomFactor();
            }

            object.invalidate();
            object.selection = this;
            object.setBackground(GLColor.fromRgb(10000536));
            object.gridMajorColor = colorPrimary;
            object.gridColor = colorSecondary;
            object.setGridVisible(this.viewInfo.showGrid);
            if (this.viewInfo.isMapView()) {
                sceneInfo.sceneObj3D = object;
            } else {
                sceneInfo.sceneObj2D = object;
            }
        }

        ZoomControl control = new ZoomControl();
        // Pannable scenes are treated as MapView and start the slider from their overlay alpha.
        // Diagrams convert their scale, so 0.3 starts at about 0.885.
        if (object.canPan()) {
            control.setZoomAndNotify(((MapView)object).computeOverlayAlpha());
            control.setZoomStep(0.07F);
        } else {
            control.setZoomAndNotify(toZoomLevel(object.getScale()));
            control.setZoomStep(0.01F);
        }

        control.addZoomListener(new ZoomHandler(this, object, control));
        object.setOverlay(control);
        object.setMargin(new Point(20, 20));
        this.sceneManager.addWithValue(object, sceneInfo.name);
        this.sceneManager.invalidate();
        object.setTickCallback(new MapRefreshTask(this));
        return object;
    }

    /**
     * Works only in map view and with a non-empty selection, copied into a list. A Device needs
     * control permission and the topology root needs a user allowed to manage the server; any
     * other node passes. The first failure stops the check and shows the privilege error.
     * Otherwise the dialog gets the same list its handler will move.
     */
    public final void relocateSelected() {
        if (!this.viewInfo.isMapView()) {
            Dialog.showMessageWithCallback("Please, switch to Stree or Satellite view to perform this operation", "Error", this, null);
        } else {
            List nodes = new ArrayList(this.selection.getSelectedNodes());
            if (nodes.size() == 0) {
                Dialog.showMessageWithCallback("Please, select at least one node for relocating", "Error", this, null);
            } else {
                boolean valid = true;

                for(Object node : nodes) {
                    if (!(node instanceof Device) || ((Device)node).hasControlPermission()) {
                        if (node instanceof TopologyRoot) {
                            User user = this.appContext.getCurrentUser();
                            if (!user.role.canManageServer) {
                                valid = false;
                                break;
                            }
                        }
                    } else {
                        valid = false;
                        break;
                    }
                }

                if (!valid) {
                    Dialog.showMessageWithCallback("Insufficient privileges to perform this operation", "Error", this, null);
                } else {
                    RelocateDialog dialog = new RelocateDialog(nodes);
                    dialog.addChangeListener(new RelocateHandler(this, nodes));
                    dialog.show(this);
                }
            }
        }
    }

    /**
     * Positions are snapshotted before the move so findMoved can tell which nodes changed. Every
     * filtered node is shifted by the same delta, taken between the target and the first filtered
     * node's earth position. The filtered collection must not be empty: next() on an empty
     * iterator throws NoSuchElementException.
     */
    private void relocateNodes(List<PlaceableNode> queryNodes, EarthPoint target, boolean callServer) {
        log("relocating to " + target);
        Collection movedNodes = NodeLayout2.applyFilter(queryNodes, callServer, this.appContext);
        Map layout = NodeLayout2.snapshotPositions(queryNodes, callServer, this.appContext);
        PlaceableNode firstNode = (PlaceableNode)movedNodes.iterator().next();
        Vector move = target.deltaTo(firstNode.getEarthPos());
        NodeLayout2.moveNodesEarth(movedNodes, move, callServer, callServer);
        Set movedSet = NodeLayout2.findMoved(layout);
        this.relocating = true;
        Scene.invalidateAll();
        // Sends the moved nodes with the current selection to the server model.
        this.appContext.sendSceneLayout(new NodeLayout(movedSet, this.selection.getSelectedNodes()));
    }

    @Override
    public final void attach(Scene scene) {
        this.sceneManager.setDefaultTab(scene);
        this.sceneManager.invalidate();
    }

    /**
     * Membership in the selection set. isSelected below instead tests whether the object is the
     * focused node.
     */
    @Override
    public final boolean contains(Object object) {
        return this.selection.isSelected(object);
    }

    @Override
    public final boolean isSelected(Object object) {
        return this.selection.getFocus() == object;
    }

    private void notifySelectionListeners() {
        if (this.selectionListeners != null) {
            for(ActionListener2 actionListener : this.selectionListeners) {
                actionListener.onAction(new ActionEvent2(this));
            }

        }
    }

    /**
     * Toggles membership, so a second call on the same object removes it, yet selectNode still
     * focuses the object either way.
     */
    @Override
    public final void setSelected(Object object, boolean nofocus) {
        this.selection.toggle(object);
        this.notifySelectionListeners();
        this.selectNode(object);
        MainController.getInstance().showNodeDetails((List)this.selection.getSelectionPath());
    }

    @Override
    public final void clear() {
        this.selection.clearSelected();
        this.notifySelectionListeners();
    }

    /**
     * The hover bar shows the device behind a device label or a link; any other glyph type leaves
     * it unchanged.
     */
    @Override
    public final void attachGlyph(Glyph glyph) {
        if (this.viewInfo.showHooverBar) {
            DeviceStatsPanel panel = this.hooverBar;
            Device node;
            if (glyph instanceof DeviceLabelNode) {
                node = ((DeviceLabelNode)glyph).getDeviceNode();
            } else {
                if (!(glyph instanceof LinkPainter)) {
                    return;
                }

                node = ((LinkPainter)glyph).getDeviceNode().getDeviceNode();
            }

            panel.setDevice(node);
        }
    }

    private void selectNode(Object object) {
        // Expanding rebuilds the rows under the node's parent, which drops them from the tree's
        // selection; the selection made here is kept.
        Set selected = new HashSet(this.selection.getSelectedNodes());
        this.selection.expandNode(object);
        this.selection.getSelectedNodes().addAll(selected);
        this.selection.setFocus(object);
        this.selection.notifyListeners();
        this.selectObject(object, false);
        this.viewInfo.focusedNodeId = ((Node)object).id;
        this.saveLiveView();
    }

    /**
     * Device references are resolved to the referenced device before selecting, and the view moves
     * to it.
     */
    @Override
    public final void onNodeEvent(Node node, boolean rightClick) {
        if (node instanceof DivDevReference) {
            node = ((DivDevReference)node).refDevice;
        }

        this.selectObject(node, true);
    }

    @Override
    public final void select(Object object) {
        this.selection.addSelected(object);
        this.notifySelectionListeners();
        if (object instanceof Device) {
            Device pos = (Device)object;
            log("selected " + object + " at " + pos.getEarthPos() + " dev-d " + pos.isDeviceDefinedPosition() + " ud " + pos.isUserDefinedPosition());
        }

        this.selectNode(object);
    }

    /**
     * Details are refreshed only while some node is still selected.
     */
    @Override
    public final void deselect(Object object) {
        this.selection.getSelectedNodes().remove(object);
        this.notifySelectionListeners();
        if (this.selection.getSelectedNodes().size() > 0) {
            MainController.getInstance().showNodeDetails((List)this.selection.getSelectionPath());
        }

    }

    @Override
    public final Set getSelected() {
        return this.selection.getSelectedNodes();
    }

    /**
     * On a node, the controller fills the menu first and a separator is added if it added items. A
     * reset item for the current mode follows. On empty space, a relocate-here item appears only
     * in edit mode with a selection. An empty menu is never shown.
     */
    @Override
    public final void onPointer(Point pointerPoint, Object node) {
        Menu menu = new Menu();
        HashSet selectedNodes = this.selection.getSelectedNodes();
        if (node != null) {
            MainController.getInstance().showView(this.selection, menu, null, 4);
            if (menu.getItemCount() != 0) {
                menu.addEmptyItem();
            }

            if (!this.viewInfo.isMapView()) {
                menu.addItemByPath("Reset Branch Layout", null, new SaveSelectionAction(this));
            } else {
                menu.addItemByPath("Reset Position Modifications", null, new RedrawAction(this));
            }
        } else if (this.viewInfo.editMode && selectedNodes.size() != 0) {
            String text = "Relocate " + selectedNodes.size() + " selected node(s) here";
            menu.addItemByPath(text, null, new PointSelectionHandler(this, pointerPoint));
        }

        if (menu.getChildren().size() != 0) {
            menu.showFrom(this, pointerPoint, 0);
        }

    }

    /**
     * Privileges are checked only when the node is a device; the root goes straight to
     * confirmation.
     */
    public final void confirmResetLayout(Object deviceOrRoot) {
        Node node = (Node)deviceOrRoot;
        if (node.isDevice()) {
            ArrayList devicesList = new ArrayList();
            devicesList.add((Device)node);
            if (!MainController.getInstance().checkPrivileges(devicesList)) {
                return;
            }
        }

        String message = "Are you sure to reset " + (this.viewInfo.isMapView() ? "map locations" : "diagram locations") + " of all devices downstream of " + node.getNodeName() + " ?";
        Dialog.showConfirmation(message, "Yes", "No", this, new NodeSelectionHandler(this, node));
    }

    /**
     * Privileges are checked for the devices in the selection only, but the count in the message
     * includes every selected node: one gives "selected device?", three gives "3 selected
     * devices?".
     */
    public final void confirmResetPositions() {
        TopologyTree tree = this.selection;
        List devicesList = new ArrayList();

        for(Object node : tree.getSelectedNodes()) {
            Node node2 = (Node)node;
            if (node2.isDevice()) {
                devicesList.add((Device)node2);
            }
        }

        if (MainController.getInstance().checkPrivileges(devicesList)) {
            Set selected = this.selection.getSelectedNodes();
            String mess = "Are you sure you want to reset position modifications for ";
            if (selected.size() == 1) {
                mess = mess + "selected device?";
            } else {
                mess = mess + selected.size() + " selected devices?";
            }

            Dialog.showConfirmation(mess, "Yes", "No", this, new SetSelectionHandler(this, selected));
        }
    }

    public final void relocateNode(Node node) {
        // In map view the map positions are reset, otherwise the diagram positions, as the two
        // flags are always opposite.
        this.appContext.resetNodePositions(node, this.viewInfo.isMapView(), !this.viewInfo.isMapView());
    }

    /**
     * Map scenes convert the point to a geographic position and relocate without a server call.
     * Diagrams snapshot positions and take the delta from the point in view coordinates to the
     * first filtered node's scene position. They then move the whole filtered selection by that
     * delta. As in relocateNodes, the filtered selection must not be empty.
     */
    public final void relocateToPoint(Point point) {
        Scene object = (Scene)this.sceneManager.getDefaultTab();
        boolean branchLocked = this.viewInfo.isBranchLocked();
        boolean alt = this.viewInfo.isAltMode();
        ArrayList deviceNodes = new ArrayList(this.selection.getSelectedNodes());
        if (object.canPan()) {
            this.relocateNodes(deviceNodes, object.toGeo(point), false);
        } else {
            Collection filtered = NodeLayout2.applyFilter(deviceNodes, true, this.appContext);
            Map layout = NodeLayout2.snapshotPositions(deviceNodes, branchLocked, this.appContext);
            Point worldPoint = object.toViewPoint(point);
            Point pos = ((PlaceableNode)filtered.iterator().next()).getScenePos();
            Point move = worldPoint.minus(pos);
            NodeLayout2.moveNodes(NodeLayout2.applyFilter(this.selection.getSelectedNodes(), branchLocked, this.appContext), move, branchLocked, alt);
            Set movedSet = NodeLayout2.findMoved(layout);
            this.relocating = true;
            Scene.invalidateAll();
            this.appContext.sendSceneLayout(new NodeLayout(movedSet, this.selection.getSelectedNodes()));
        }

    }

    public final void setToolbar(Container2 toolbar) {
        this.toolbar = toolbar;
        this.buildToolbar();
    }

    // Stores the current camera position of the given scene as the scene's viewpoint for the active view mode.
    static void storeViewpoint(LiveView view, Scene scene) {
        ViewInfo info = view.viewInfo;
        SceneInfo match = null;
        // The camera is read from the default tab, not from the given scene, which only chooses
        // the SceneInfo. Without a default tab an empty ViewPoint is still stored. Map cameras
        // store their center as scaled integers plus the zoom level. Diagrams store the view
        // center and the visible size in world units.
        if (info.scenes != null) {
            for(SceneInfo sceneInfo : info.scenes) {
                if (scene == sceneInfo.getSceneObject(info)) {
                    match = sceneInfo;
                    break;
                }
            }
        }

        if (match != null) {
            ViewPoint point = new ViewPoint();
            Scene current = (Scene)view.sceneManager.getDefaultTab();
            if (current != null) {
                if (current instanceof MapView) {
                    MapController camera = ((MapView)current).controller;
                    EarthPoint center = camera.center;
                    point.centerX = (int)(center.lon * 500000.0F);
                    point.centerY = (int)(center.lat * 1E06F);
                    point.height = camera.zoomLevel;
                } else {
                    Bounds bounds = current.getBounds();
                    Point center = current.toViewPoint(bounds.getCenter());
                    point.centerX = center.x;
                    point.centerY = center.y;
                    point.width = current.toWorld(bounds.width);
                    point.height = current.toWorld(bounds.height);
                }
            }

            if (info.isMapView()) {
                match.viewpointMap = point;
            } else {
                match.viewpointDia = point;
            }

            view.saveLiveView();
        }
    }

    /**
     * Same mapping as toZoomLevel; the view argument is not read.
     */
    static float scaleToSlider(LiveView view, float scale) {
        return toZoomLevel(scale);
    }

    /**
     * Inverse of toZoomLevel: a slider value of 0.885 gives 0.01 + 0.115 * 2.53, about 0.30.
     */
    static float sliderToScale(LiveView view, float slider) {
        return 0.01F + (1.0F - slider) * 2.53F;
    }

    /**
     * Gives classes in the package access to the private relocateNodes, as RelocateHandler may
     * need.
     */
    static void relocate(LiveView view, List list, EarthPoint target, boolean callServer) {
        view.relocateNodes(list, target, callServer);
    }
}
