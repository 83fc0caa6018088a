/*
 * Builds and drives the client's main window. init lays out a Control, Live and optional Log tab,
 * the topology and group navigation trees, the device list and a detail pane. It then wires
 * selection tracking, statistics fetching and task display. The class is used as a process-wide
 * singleton: the constructor stores itself in instance, and static helpers reach it through
 * getInstance and getCurrentClient. showView and updateLiveToolbar build context menus and toolbar
 * buttons from the current selection. Their actions call back into the device methods here, which
 * check privileges and device state before queuing a task through addTask. Per-user preferences
 * are read with getUserSettingOr and written with setUserProperty, which schedules a delayed save
 * of the user object. setClientConfig must run before init, which reads clientConfig.current.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.DivDevReference;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.GroupsNode;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.TasksGroup;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.CleanMalwareTask;
import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.SimSetupTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.SyncLocationTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.MultiDevSummPropView;
import com.alvavia.ac.model.viewitems.SingleDevPropView;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.rest.tasks.model.response.events.TaskEvent;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;

import org.passay.PasswordData;
import org.passay.PasswordValidator;
import org.passay.RuleResult;

public final class MainController
{
  /**
   * Set in init from the stored "devp_s" spec (true when DevicePanel.isDeviceSpec rejects it) and
   * flipped by toggleDockLayout. When true, devicePanelSplit sits inside mainSplit beside the
   * navigation panel. When false, devicePanelSplit holds mainSplit, so the detail pane spans the
   * full width.
   */
  public static boolean devicePanelDocked = true;
  public static boolean showDetails = true;
  public static boolean debugMode = false;
  public static int maxEntries = 10;
  private static boolean restartPending = false;

  public static boolean offlineMode = false;
  /**
   * Mirrors the user's show-products flag after toggleProducts flips it, for code that reads it
   * statically.
   */
  public static boolean showProducts = false;

  /**
   * The single controller; every constructor call overwrites it, and getInstance creates one on
   * first use.
   */
  private static MainController instance;

  protected ClientSession client;
  private ClientConfigSet clientConfig;

  protected String title;

  protected ListPanel listPanel;

  /**
   * Shared "dd MMM yyyy hh:mm a" English format handed out by getDateFormat; SimpleDateFormat
   * keeps parse state per instance and is not synchronized, so it suits use from the UI thread.
   */
  private SimpleDateFormat dateFormat;

  protected Container2 rootPanel;

  /**
   * Set while uploadFirmware has its file chooser open, so a second call returns at once instead
   * of opening another chooser.
   */
  private boolean uploading;

  private volatile ChartPanel chartPanel;

  /**
   * Runnables keyed by node id; runPendingAction runs the one for a node at most once and removes
   * it.
   */
  private Map<Integer, Runnable> pendingRunnables;

  /**
   * Created once in init; a non-null value is also the guard that makes a second init call throw.
   */
  private GroupsTracker groupsTracker;

  private LiveView liveView;

  private EventsTab eventsTab;

  // event segments the server sends for the event lists, merged on the root window's thread
  SegmentLoader segmentLoader = new ProfileCallback(this);

  Widget segmentView;

  private int viewMode;

  private FileUploadController uploadController;

  /**
   * Follows the current view: the list panel after init, then whatever view switchTab makes
   * current, cast to NodeCallback.
   */
  private NodeCallback firmwareSource;

  /**
   * Tab index 0 is Control, 1 is Live and 2 is Log, which exists only while the user has advanced
   * events enabled.
   */
  TabFolder tabs;

  private BoxPanel tabBorderPanel;

  private ColoredPanel coloredPanel;

  private Container2 deviceToolbar;

  /**
   * Navigation tree over the visible topology, built in buildNavigationPanel; switchTab copies its
   * selection into the list panel.
   */
  protected SelectionHandler topologyTree;

  /**
   * Navigation tree over the groups node; refreshGroupExpansion reads its expansion state.
   */
  protected SelectionHandler groupTree;

  private AccordionSection topologySection;

  private AccordionSection groupSection;

  private Button2 onlineButton;

  private Button2 offlineButton;

  private Button2 notMonitoredButton;

  private Button2 allButton;

  private GLColor onlineColor;

  private GLColor offlineColor;

  private GLColor neutralColor;

  public SearchBox searchBox;

  public TaskEditorBase nodePanel;

  private Container2 emptyPanel;

  public AlertsTabPanel alertsPanel;

  private AnimatedTabBar tabBar;

  /**
   * Holds the device list (or current view) and the detail pane; which split contains which
   * depends on devicePanelDocked.
   */
  public SplitPane devicePanelSplit;

  /**
   * Splits the navigation panel from the content; its position is saved per tab under "ui_vdofs".
   */
  SplitPane mainSplit;

  /**
   * Three slots created as nulls in init and filled lazily: 0 holds the list panel, 1 the live
   * view and the last slot the events tab.
   */
  private List<Widget> views;

  /**
   * The view now shown in the content area; switchTab swaps it and updateLiveToolbar checks it to
   * choose toolbar contents.
   */
  public Widget currentView;

  /**
   * Exists only after setupDockButtons, which only runs for users with the advanced UI;
   * updateDockIcon checks for null.
   */
  private SplitPaneButton dockButton;

  /**
   * Registers the three selections (topology tree, group tree and list tree) so a change in one
   * reaches the StopListener and other listeners.
   */
  SelectionManager selectionManager;

  DeviceGroupSelection groupSelection;

  SelectionBase topologySelection;

  /**
   * Selection of the list panel's tree view; updateLiveToolbar builds the device toolbar from it,
   * and the show*View methods notify it after changing the list filter.
   */
  SelectionBase groupSelectionBase;

  /**
   * Last token handed to a task by assignUiToken; resetUiToken sets it back to 0 whatever argument
   * it gets.
   */
  private int uiToken;

  private TreeNodeWatcher treeWatcher;

  private Point tooltipPoint;

  private Widget detailView;

  /**
   * Set by showConnectionLost so the reconnect prompt is shown once per loss; volatile because the
   * flag can be touched off the UI thread.
   */
  protected volatile boolean connectionLostShown;

  ControllerListener clientEventListener;

  final SerialQueue taskQueue = new SerialQueue();

  /**
   * Set just before System.exit in restartApplication.
   */
  static volatile boolean exiting;

  /**
   * Guard against opening a second backup-save chooser while one is open; cleared on every exit
   * path of the chooser.
   */
  private boolean savingBackup;

  /**
   * Set by markSelectionPending; switchTab(0) consumes it to decide which node the list panel
   * shows before copying the topology selection.
   */
  boolean pendingNodeSelection;

  private Button2 discoverButton;

  public TextField userNameLabel;

  // last typed characters, for the key sequence checked by KeyInputHandler
  String keyBuffer = "";

  static
  {
    GLColor.fromRgb(9079434);
    GLColor.fromRgb(9605778);
  }

  /**
   * Builds the whole window into rootContainer and must run once, after setClient and
   * setClientConfig. The order matters: buildNavigationPanel creates topologyTree and groupTree
   * before the selection bases are made from them, and createListPanel must run before views and
   * currentView are set.
   */
  public final void init(ClientSession client, Container2 rootContainer)
  {
    // The stored spec decides the initial layout; the default spec string is used when the user
    // has none.
    devicePanelDocked = !DevicePanel.isDeviceSpec(getUserSettingOr("devp_s", "t|s-h-0.5-0.5|c-h-0.3-0.5"));

    rootPanel = rootContainer;

    this.client = client;

    // Makes slots 0 to 2 exist so later views.set calls for the list, live and events views do not
    // go out of range.
    for (int index = 0; index != 3; ++index)
      views.add(null);

    Container2 bg = new BoxPanel("artwork/ubnt_content_bg_gradient.png");
    rootContainer.setLayout(new AttachmentLayout());
    rootContainer.addWithValue(bg, new AttachmentData(new Insets2(0)));

    bg.setLayout(new AttachmentLayout());
    bg.addWithValue(new ImageBlock("artwork/ubntnew_aircontrol2-logo.png"), new AttachmentData(1, 50, 7));

    searchBox = new NavigationHandler(this);

    tabs = new TabFolder();
    tabs.setDisabled(false);
    tabs.setForceSelect(true);
    tabs.setPreferredSize(new Size(280, 40));

    // The tab widgets are placeholders; switchTab swaps the real view into the split when a tab is
    // selected.
    tabs.addTab(new TextField("dummy1"), "Control");
    tabs.addTab(new TextField("dummy2"), "Live");
    User user = client.getCurrentUser();
    // The Log tab appears only with advanced events; applyUserSettings adds or removes it later
    // when the setting changes.
    if (user.isAdvancedEvents())
    {
      tabs.addTab(new TextField("dummy3"), "Log");
    }
    tabs.setTopOffset(28);
    tabs.setTabSpacing(5);
    tabs.addChangeListener(new ResetListener(this));
    bg.addWithValue(tabs, new AttachmentData(2, 28, 12));

    TextField welcomeText = new TextField("Welcome, ");
    welcomeText.setColor(GLColor.LIGHT_GRAY);
    welcomeText.setAlignment(3);
    userNameLabel = new PeerMessageHandler(this, user.name);
    userNameLabel.setColor(GLColor.LIGHT_GRAY);
    userNameLabel.setAlignment(3);
    Container2 welcomeRow = new Container2();
    welcomeRow.setLayout(new Border2());
    welcomeRow.add(welcomeText);
    welcomeRow.add(userNameLabel);
    TunnelMessageHandler arrow = new TunnelMessageHandler(this,
        "artwork/ubntnew_welcome_arrow_down.png", false);
    arrow.setBounds(0, 0, 10, 10);
    welcomeRow.add(arrow);
    bg.addWithValue(welcomeRow, new AttachmentData(1, 270, 13));

    tabBorderPanel = new BoxPanel("artwork/ubnt_tab_border_9.png");
    tabBorderPanel.addBox(0, 0);
    bg.addWithValue(tabBorderPanel, new AttachmentData(new Insets2(40, 30, 38, 30)));

    // mainSplit separates navigation from content; its change listener stores the new position for
    // the current tab.
    mainSplit = new SplitPane(2);
    mainSplit.setDirection(1);
    mainSplit.addChangeListener(new SaveVideoOffsetAction(this));
    mainSplit.setGripSize(5);
    mainSplit.setNormalImage("artwork/ubntnew_vertsplit_normal.png");
    mainSplit.setHoverImage("artwork/ubntnew_vertsplit_normal.png");
    mainSplit.setDirection(1);

    // devicePanelSplit separates the content from the detail pane; its change listener stores its
    // position for the current tab.
    devicePanelSplit = new SplitPane(1);
    devicePanelSplit.setDirection(2);
    devicePanelSplit.addChangeListener(new HdofsSaveHandler(this));
    devicePanelSplit.setGripSize(11);
    devicePanelSplit.setHorizontalGripImage("artwork/ubntnew_handle.png");
    devicePanelSplit.setHorizontalNormalImage("artwork/ubntnew_horizsplit_normal.png");
    devicePanelSplit.setHorizontalHoverImage("artwork/ubntnew_horizsplit_normal.png");

    coloredPanel = new ColoredPanel(GLColor.DARKER_GRAY);
    GridBagProps panelCell = tabBorderPanel.addWithResult(coloredPanel);
    panelCell.ipadX = 1;
    panelCell.fill = 1;

    coloredPanel.addBox(0, 0);

    // Each status button shows a count bound by name to a server-settings field ("numConnected",
    // "numOffline" and so on) and has its own change listener.
    onlineButton = new StatusCountButton("Online", client.getServerSettings(), "numConnected", onlineColor,
        neutralColor);
    onlineButton.setHeight(24);
    onlineButton.setStyle(3);
    onlineButton.addChangeListener(new ShowDevicesAction(this));

    offlineButton = new StatusCountButton("Offline", client.getServerSettings(), "numOffline", offlineColor,
        neutralColor);
    offlineButton.setHeight(24);
    offlineButton.setStyle(3);
    offlineButton.addChangeListener(new HideDevicesAction(this));

    notMonitoredButton = new StatusCountButton("Not Monitored", client.getServerSettings(), "numDisconnected",
        neutralColor, neutralColor);
    notMonitoredButton.setHeight(24);
    notMonitoredButton.setStyle(3);
    notMonitoredButton.addChangeListener(new ShowAllDevicesAction(this));

    allButton = new StatusCountButton("All", client.getServerSettings(), "numTotal", neutralColor, neutralColor);
    allButton.setHeight(24);
    allButton.setStyle(3);
    allButton.addChangeListener(new EnableDevicesAction(this));

    discoverButton = new Button2("Discover");
    discoverButton.setStyle(3);
    discoverButton.setAlignment(0);
    discoverButton.setGap2(6);
    discoverButton.setLabel("artwork/head-icon-discovery.png");
    discoverButton.setHeight(24);
    discoverButton.addChangeListener(new TreeSelectListener(this));

    // Toolbar order left to right: Discover, a separator, then All, Online, Offline, Not
    // Monitored, then the device toolbar, which updateLiveToolbar refills.
    GridBagProps discoverCell = coloredPanel.addWithResult(discoverButton);
    discoverCell.insetRight = 8;

    GridBagProps separatorCell = coloredPanel.addWithResult(new ImageBlock("artwork/live_toolbar_separator.png"));
    separatorCell.insetRight = 5;
    separatorCell.insetLeft = 5;

    GridBagProps allCell = coloredPanel.addWithResult(allButton);
    allCell.insetRight = 8;

    GridBagProps onlineCell = coloredPanel.addWithResult(onlineButton);
    onlineCell.insetRight = 8;

    GridBagProps offlineCell = coloredPanel.addWithResult(offlineButton);
    offlineCell.insetRight = 8;

    GridBagProps notMonitoredCell = coloredPanel.addWithResult(notMonitoredButton);
    notMonitoredCell.insetRight = 8;

    Container2 toolbarRow = new Container2();
    toolbarRow.setLayout(new AttachmentLayout());

    deviceToolbar = new Container2();
    deviceToolbar.addBox(0, 0);
    toolbarRow.addWithValue(deviceToolbar, new AttachmentData(8));

    GridBagProps toolbarCell = coloredPanel.addWithResult(toolbarRow);
    toolbarCell.ipadX = 3;
    toolbarCell.fill = 3;

    // Docked layout: mainSplit holds navigation and devicePanelSplit, and devicePanelSplit holds
    // the list panel above an empty detail placeholder. toggleDockLayout rearranges the same
    // widgets into the other layout.
    if (MainController.devicePanelDocked)
    {
      mainSplit.add(buildNavigationPanel());

      createListPanel();

      views.set(0, listPanel);
      currentView = this.listPanel;
      devicePanelSplit.add(this.listPanel);
      devicePanelSplit.add(createEmptyPanel());
      tabs.selectTab(0);
      firmwareSource = listPanel;
      mainSplit.add(devicePanelSplit);
      GridBagProps splitCell = tabBorderPanel.addWithResult(mainSplit);
      splitCell.newRow = true;
      splitCell.ipadX = 3;
      splitCell.fill = 3;
      listPanel.getTreeView().select();
    }
    else
    {
      // Undocked layout: mainSplit holds navigation and the list panel, and devicePanelSplit wraps
      // mainSplit with the detail placeholder as its second pane.
      mainSplit.add(buildNavigationPanel());

      createListPanel();

      views.set(0, listPanel);
      currentView = listPanel;
      mainSplit.add(listPanel);
      tabs.selectTab(0);
      firmwareSource = listPanel;

      devicePanelSplit.add(mainSplit);
      devicePanelSplit.add(createEmptyPanel());

      GridBagProps splitCell = tabBorderPanel.addWithResult(devicePanelSplit);
      splitCell.newRow = true;
      splitCell.ipadX = 3;
      splitCell.fill = 3;
    }

    // Dock buttons exist only for users with the advanced UI; without them dockButton stays null.
    if (user.isAdvancedUi())
    {
      setupDockButtons();
    }
    bg.addWithValue(searchBox, new AttachmentData(9, 10, 5));
    // The search box is meant for the Live tab; tab 0 was just selected, so it starts hidden.
    searchBox.setVisible(tabs.getSelectedIndex() == 1);

    // The check comes after the layout has already been built, so a second call throws with a
    // half-built second layout in place.
    if (groupsTracker != null)
    {
      throw new RuntimeException("setTopLevelWidget() should not be called more than once");
    }
    // Rules are loaded before the tracker thread starts, so the thread begins with them in place.
    groupsTracker = new GroupsTracker(this.client);
    this.groupsTracker.loadRules();

    this.groupsTracker.startThread();

    // The alerts panel is assigned to the singleton too, for code that reaches it through
    // getInstance.
    alertsPanel = new AlertsTabPanel();
    alertsPanel.client = getCurrentClient();
    getInstance().alertsPanel = alertsPanel;
    alertsPanel.setMaxWidth(960);
    bg.addWithValue(alertsPanel, new AttachmentData(5, 0, 0));
    User user2 = alertsPanel.client.getCurrentUser();
    // The Control Panel tab is offered only to roles that can manage the server.
    if (user2.role.canManageServer)
    {
      alertsPanel.addTab(new ControlPanel2(), "Control Panel");
    }

    alertsPanel.finishTabs();

    alertsPanel.taskView = new TaskGroupView();
    alertsPanel.addSection("Tasks", null);

    // Starts with the topology root selected in the navigation tree.
    topologyTree.selectNode(client.getTopologyRoot());
    Node node = (Node) topologyTree.getFocus();
    if ((node instanceof TopologyRoot) &&
        (client.getTopologyRoot().getChildren().size() != 0))
    {
      client.getTopologyRoot().getChildren().get(0);
    }

    // The refresh watchdog runs on its own thread only when the session has an RPC connection.
    RpcClient connection = this.client.connection;
    if (connection != null)
    {
      new Thread(new RefreshWatchdogTask(this, connection)).start();
    }

    // The root canvas gets the exception handler and a post-frame runnable, and is kept as
    // segmentView for the event segment loader.
    WidgetCanvas rootWindow = (WidgetCanvas) rootPanel.getRoot();
    rootWindow.exceptionHandler = new ExceptionHandler(this);
    // after each frame: send the statistics and event segments the views asked for
    rootWindow.onPostRunnable(new StatsFetchScheduler(this));
    segmentView = rootWindow;

    // Three selection sources are registered: topology tree, group tree and list tree.
    // updateLiveToolbar reads groupSelectionBase, which must exist before its first call here.
    selectionManager = new SelectionManager();

    topologySelection = new SelectionBase(topologyTree);
    selectionManager.register(topologySelection);

    groupSelection = new DeviceGroupSelection(groupTree);
    selectionManager.register(groupSelection);

    groupSelectionBase = new SelectionBase(this.listPanel.getTreeView());
    selectionManager.register(groupSelectionBase);

    selectionManager.addListener(new StopListener(this));

    updateLiveToolbar();

    GroupsTracker tracker = groupsTracker;
    ResetAllListener resetAll = new ResetAllListener(this);
    // The callbacks list is created lazily, so it may still be null on a fresh tracker.
    if (tracker.callbacks == null)
    {
      tracker.callbacks = new ArrayList<>();
    }
    tracker.callbacks.add(resetAll);

    // Reopens the tab the user last used; 0 is already showing, and switchTab clamps an index
    // beyond the tab count, for example a saved 2 after the Log tab was disabled opens Live.
    int intValue = getUserSettingOr("ui_aati", Integer.valueOf(0)).intValue();
    if (intValue != 0)
    {
      switchTab(intValue);
    }

    // Applies the stored split positions and video-mode collapse state for the now-current tab.
    restoreLayout();

    rootPanel.handleAction(new KeyInputHandler(this));

    // The value checked against the user's Passay validator is clientConfig.current.url.
    String password = clientConfig.current.url;
    PasswordValidator passwordValidator = UIUtils.getPasswordValidator(user.name);
    RuleResult result = passwordValidator.validate(new PasswordData(password));
    // Two cases: a required change whose value already passes the validator, and a value that
    // fails it.
    if (user.passwordChangeRequired || !result.isValid())
    {
      // Only a required change reaches here with a valid value; it is submitted through
      // client.setItemName without a dialog, and init returns.
      if (result.isValid())
      {
        client.setItemName(user.getId(), password);
        return;
      }
      // A failing value opens the change dialog with a warning header; UserActionListener handles
      // the result with the session and user.
      ChangePasswordDialog dialog = new ChangePasswordDialog(user.name);
      String s1 = "**The password used to login is not secure. Please change it**\n**according to the rules below.**\n ";
      dialog.form.header = s1;
      dialog.addChangeListener(new UserActionListener(this, client, user));
      dialog.show((Widget) rootContainer, true);
    }
  }

  /**
   * Replaces the detail panel with one built for the first node, handing it the whole list. It
   * does nothing before init has built devicePanelSplit or when the list is empty.
   */
  public final void showNodeDetails(List<Node> list)
  {
    if (this.devicePanelSplit != null)
    {
      if (list.size() == 0)
      {
        return;
      }

      // Children of the previous panel are disposed before it is replaced.
      if (nodePanel != null) {
        nodePanel.disposeChildren();
      }
      // NodePanelFactory picks the panel type from the first node; when it returns null, the old
      // panel stays visible but nodePanel is left null.
      nodePanel = NodePanelFactory.createPanel(list.get(0));
      if (nodePanel != null)
      {
        nodePanel.setNodes(list);
        nodePanel.setEditing(false);
        if (nodePanel == null) {
          return;
        }
        showDetailPanel(nodePanel);
        nodePanel.rebuild();
      }
    }
  }

  /**
   * Reloads the detail view according to its type: a scene view reloads its items, and a TreeList
   * is cleared and laid out again. Other widgets are left as they are.
   */
  public final void refreshDetailView(List<Node> list)
  {
    if (detailView instanceof BaseSceneView)
    {
      BaseSceneView detailPanel = (BaseSceneView) detailView;
      detailPanel.reloadItems();
      return;
    }
    if (detailView instanceof TreeList)
    {
      TreeList view = (TreeList) detailView;
      view.clearAndReset();
      view.relayout();
    }
  }

  /**
   * Hands the task to the task view in the alerts panel; every device action in this class queues
   * its task through here.
   */
  public final void addTask(TaskBase base, boolean z)
  {
    alertsPanel.taskView.startTask(base, z);
  }

  public final void setTasksExpanded(boolean flag)
  {
    alertsPanel.setExpanded(flag);
  }

  /**
   * Any task event refreshes the whole task tree.
   */
  public final void onTaskChanged(TaskEvent ev)
  {
    TaskGroupView view = alertsPanel.taskView;

    view.refreshTree(true);
  }

  public final void resetUiToken(int token)
  {
    uiToken = 0;
  }

  public final int getUiToken()
  {
    return uiToken;
  }

  /**
   * Stamps the task with the current millisecond clock truncated to int, keeping only the low 32
   * bits, so the token can be negative. The same value is remembered as uiToken.
   */
  public final void assignUiToken(TaskBase base)
  {
    int token = (int) System.currentTimeMillis();
    base.setUiToken(token);
    uiToken = token;
  }

  /**
   * Returns the group tree, although the method name suggests navigation in general.
   */
  public final TreeNodeWatcher getNavigationTree()
  {
    return groupTree;
  }

  /**
   * Updates the dock icon, then rebuilds the detail panel for the same nodes only when a
   * DevicePanel is showing.
   */
  public final void refreshDevicePanel()
  {
    updateDockIcon();
    if ((nodePanel == null) ||
        !(nodePanel instanceof DevicePanel))
    {
      return;
    }
    showNodeDetails(nodePanel.getNodes());
  }

  public final void onDetailNode(Node node)
  {
    if (detailView instanceof BaseSceneView)
    {
      BaseSceneView detailPanel = (BaseSceneView) detailView;
      detailPanel.onNode(node);
    }
  }

  /**
   * Forwards a move to a scene-type detail view; other views ignore it, and nothing happens before
   * init.
   */
  public final void onDetailMove(Node deviceNode, Node alertNode,
                           int alertId)
  {
    if (devicePanelSplit == null) {
      return;
    }

    if (detailView instanceof BaseSceneView)
    {
      BaseSceneView detailPanel = (BaseSceneView) detailView;
      detailPanel.onMove(deviceNode, alertNode, alertId);
    }
  }

  /**
   * Creates the live view over the topology root with its hover bar turned off, stores it in
   * liveView and registers LiveViewListener. The listener list is created here when the view has
   * none yet.
   */
  private LiveView createLiveView(ViewInfo info, String s)
  {
    info.showHooverBar = false;
    LiveView view = new LiveView(info, client.getTopologyRoot(), s, false, false);
    liveView = view;

    LiveViewListener listener = new LiveViewListener(this);
    if (liveView.selectionListeners == null)
    {
      liveView.selectionListeners = new ArrayList<>();
    }
    liveView.selectionListeners.add(listener);

    return view;
  }

  /**
   * Swaps the second pane of devicePanelSplit for the given container. Callers pass detail panels
   * or a fresh empty panel, and nothing happens before init.
   */
  public final void showDetailPanel(Container2 ch)
  {
    if (devicePanelSplit == null) {
      return;
    }
    devicePanelSplit.remove(devicePanelSplit.getSecondPane());
    devicePanelSplit.add(ch);
    devicePanelSplit.relayout();
    // Replacing the pane goes through relayout, so the stored split positions and collapse state
    // for the current tab are applied again.
    restoreLayout();
  }

  /**
   * Saves the task's discovery options as UI properties under "ds_" keys; loadDiscoverSettings
   * reads most of them back.
   */
  public final void saveDiscoverSettings(DiscoverTask task)
  {
    User user = client.getCurrentUser();
    user.setUiProperty("ds_mdd", Boolean.valueOf(task.monitorDiscoveredDevices));
    user.setUiProperty("ds_fnid", Integer.valueOf(task.fromTopologyNodeId));
    user.setUiProperty("ds_sct", Integer.valueOf(task.scanType));
    user.setUiProperty("ds_iprs", task.ipRanges);
    user.setUiProperty("ds_rt", Boolean.valueOf(task.resolveTopology));
    user.setUiProperty("ds_dg", Boolean.valueOf(task.descendSubnets));
  }

  /**
   * Restores discovery options, with these defaults when unset: monitoring off, scan type 0, empty
   * IP ranges, topology resolving on and subnet descent off.
   */
  public final void loadDiscoverSettings(DiscoverTask task)
  {
    User user = client.getCurrentUser();

    boolean booleanValue = user.getUiPropertyOrDefault("ds_mdd", Boolean.valueOf(false)).booleanValue();
    task.monitorDiscoveredDevices = booleanValue;

    int intValue = user.getUiPropertyOrDefault("ds_sct", Integer.valueOf(0)).intValue();
    task.scanType = intValue;

    final String s = user.getUiPropertyOrDefault("ds_iprs", "");
    task.ipRanges = s;

    boolean booleanValue1 = user.getUiPropertyOrDefault("ds_rt", Boolean.valueOf(true)).booleanValue();
    task.resolveTopology = booleanValue1;

    boolean booleanValue2 = user.getUiPropertyOrDefault("ds_dg", Boolean.valueOf(false)).booleanValue();
    task.descendSubnets = booleanValue2;
  }

  /**
   * Lazily creates the controller; the constructor itself assigns instance, so the assignment here
   * stores the same object.
   */
  public static MainController getInstance()
  {
    if (instance == null) {
      instance = new MainController();
    }
    return instance;
  }

  /**
   * Besides storing the session, reloads the tagged field registry with an empty list.
   */
  public final void setClient(ClientSession client)
  {
    this.client = client;
    TaggedFieldRegistry.loadFields(new ArrayList<>());
  }

  /**
   * Builds a controller first if none exists; a freshly built one has no session, so the result is
   * then null.
   */
  public static ClientSession getCurrentClient()
  {
    if (instance == null)
      getInstance();
    return instance.client;
  }

  public final ClientSession getClient()
  {
    return client;
  }

  /**
   * Recurses through containers. It stops at the first Scene on each branch, so children of a
   * Scene are not visited.
   */
  public final void resetTree(Widget widget)
  {
    if (widget instanceof Scene)
    {
      Scene widget2 = (Scene) widget;
      widget2.reset();
      return;
    }
    if (widget instanceof Container2)
    {
      Container2 container = (Container2) widget;
      for (Widget widget3 : container.getChildren())
        resetTree(widget3);
    }
  }

  /**
   * Walks containers depth first and resets the tracks of every ChartPanel found; children of a
   * ChartPanel are not visited.
   */
  public final void resetCharts(Widget widget)
  {
    if (widget instanceof ChartPanel)
    {
      StringBuilder builder = new StringBuilder("resetting chart ");
      ChartPanel chart = (ChartPanel) widget;
      logDebug(builder.append(0).toString());

      ((ChartPanel) widget).resetTracks();

      return;
    }

    if (widget instanceof Container2)
    {
      Container2 container = (Container2) widget;

      for (Widget widget2 : container.getChildren()) {
        resetCharts(widget2);
      }
    }
  }

  /**
   * Sets up the formats, status colors, the empty views list and the model listener adapter. init
   * fills in the widgets later.
   */
  protected MainController()
  {
    new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    new SimpleDateFormat("hh:mm a");
    this.dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
    this.pendingRunnables = new HashMap<>();

    onlineColor = GLColor.fromRgb(1219857);
    offlineColor = GLColor.fromRgb(12976146);

    neutralColor = GLColor.fromRgb(7171694);

    views = new ArrayList<Widget>();
    clientEventListener = new ModelListenerAdapter();
    pendingNodeSelection = false;
    new PingListener(this);

    // Every construction replaces the singleton, so getInstance returns the most recently built
    // controller.
    instance = this;
  }

  /**
   * Looks up the node's id; with no entry, nothing happens.
   */
  public final void runPendingAction(Node node)
  {
    Runnable runnable;
    if ((runnable = pendingRunnables.get(node.id)) != null)
    {
      // The entry is removed before it runs, so it fires only once even if running it leads back
      // here for the same node.
      pendingRunnables.remove(Integer.valueOf(node.id));
      runnable.run();
    }
  }

  /**
   * Builds a context menu in list mode (2) for the given nodes. An empty list gives an empty menu,
   * and the int argument is not used.
   */
  public final Menu createContextMenu(List<Node> list, int i)
  {
    Menu menu = new Menu();
    if (list.size() > 0)
      showView(list, menu, null, 2);
    return menu;
  }

  /**
   * Drops trailing entries until at most i remain; for example 7 entries and i = 4 removes the
   * last 3.
   */
  private static void trimMenu(MenuBuilder menu, int i)
  {
    List menuItems = menu.getChildren();
    while (menuItems.size() > i)
      menuItems.remove(menuItems.size() - 1);
  }

  /**
   * Fills the detail menu for a device selection. For one device it walks the user's access-point
   * or station property views. Section headers start sections, and a section whose properties all
   * fail their descriptor check is trimmed away again. For several devices it lists the
   * multi-device summary views.
   */
  public final void populateDeviceDetails(List<Device> nodes, MenuBuilder menu,
                                    User view)
  {
    if (nodes.size() == 1)
    {
      Device device = nodes.get(0);
      // Whether the device is an access point decides which of the user's property view lists
      // applies.
      List pviList = device.isAccessPoint() ?
        view.apDetailViews :
        view.staDetailViews;

      // sectionStart is the menu size where the current section began, sectionProps counts its
      // shown properties, panelCount counts headers seen, and sectionCount ends as the number of
      // sections that kept at least one property.
      int sectionStart = 0;
      int sectionProps = 0;
      int panelCount = 0;
      List<PropertyTextView> list = new ArrayList<PropertyTextView>();
      int sectionCount = 0;

      for (SingleDevPropView stv : (List<SingleDevPropView>) pviList)
      {
        Widget cveWidget = new TextField("");

        // Signal, link-quality and usage properties get a meter widget instead of text.
        if (stv.propName.equals(DeviceMetaFields.signal.name)
            || stv.propName.equals(DeviceMetaFields.ccq.name)
            || stv.propName.equals(DeviceMetaFields.memUsage.name)
            || stv.propName.equals(DeviceMetaFields.cpuUsage.name)
            || stv.propName.equals(DeviceMetaFields.chain0Signal.name)
            || stv.propName.equals(DeviceMetaFields.chain1Signal.name)
            || stv.propName.equals(DeviceMetaFields.amq.name)
            || stv.propName.equals(DeviceMetaFields.amc.name))
        {
          SignalMeterView signalMeter = new SignalMeterView(stv, device);
          signalMeter.setBarWidth(0);
          cveWidget = signalMeter;
        }
        else if (!stv.isNone())
        {
          cveWidget = new PropertyTextView(stv, device);
          // Description, location and contact fields are kept so their width can be fixed once the
          // number of sections is known.
          if (stv.propName.equals(DeviceMetaFields.description.name)
              || stv.propName.equals("location")
              || stv.propName.equals("contact"))
          {
            list.add((PropertyTextView) cveWidget);
          }
        }

        // A header closes the previous section: it is counted when it had properties, or removed
        // from the menu when it had none.
        if (stv.isSection())
        {
          // The first header is counted up front; later headers count the section before them only
          // when it showed a property.
          if ((panelCount == 0) ||
              (sectionProps > 0))
          {
            ++sectionCount;
          }
          // drop the previous section when none of its properties were shown
          if ((panelCount == 2) &&
              (sectionProps == 0)) {
            // At the third header the previous section began with the platform icon added at the
            // second header; trimming to sectionStart + 1 keeps that icon and drops only the empty
            // section's entries.
            trimMenu(menu, sectionStart + 1);
          } else if ((panelCount != 0) &&
              (sectionProps == 0)) {
            trimMenu(menu, sectionStart);
          }

          // The new section starts at the current menu size, so a later trim removes exactly this
          // section.
          sectionStart = menu.getChildren().size();
          sectionProps = 0;
          // The platform icon is inserted just before the second header, visually closing the
          // first section.
          if (panelCount == 1)
          {
            PaddedImage image = menu.addSubmenu(DeviceArtwork.getPrimaryIconPath(device.getPlatform()));
            image.setPadding(new Insets2(20, 0, 0, 0));
          }
          menu.addEntry(new HeaderText(stv.customName, cveWidget), stv);

          ++panelCount;
          continue;
        }

        // A property is shown only when the device has a descriptor for its expression and the
        // descriptor matches the device.
        PropertyDescriptor descriptor = device.getDescriptor(stv.propExpression);
        if ((descriptor != null) && descriptor.matches(device))
        {
          menu.addLabeledPair(stv.getDisplayName(), cveWidget, stv);
          ++sectionProps;
        }
      }
      // After the loop the last section is trimmed and uncounted when it showed nothing. With a
      // single header, the icon is instead appended at the end, since no second header placed it.
      if ((panelCount != 0) &&
          (sectionProps == 0)) {
        trimMenu(menu, sectionStart);
        --sectionCount;
      }
      else if (panelCount == 1)
      {
        menu.addSubmenu(DeviceArtwork.getPrimaryIconPath(device.getPlatform()));
      }
      // With more than one section kept, the collected description, location and contact fields
      // get a fixed width of 150.
      if (sectionCount > 1)
      {
        for (PropertyTextView textView : list)
        {
          textView.setFieldWidth(150);
        }
      }
      return;
    }

    // Several devices: headers come from section views and every other view becomes a labeled
    // summary row over all nodes.
    for (MultiDevSummPropView stv2 : (List<MultiDevSummPropView>) (List) view.multiDetailViews)
    {
      Widget cveWidget2 = stv2.isNone() ? new TextField("") : new MultiDevSummaryProperty(stv2, nodes);
      if (stv2.isSection())
      {
        menu.addEntry(new HeaderText(stv2.customName, cveWidget2), stv2);
        continue;
      }
      menu.addLabeledPair(stv2.getDisplayName(), cveWidget2, stv2);
    }
  }

  /**
   * Adds one column per view whose property name resolves to a device meta field; other views are
   * skipped. The activeOnly flag is not consulted.
   */
  public final void populateColumns(TreeList tree, List<ColPropView> columnViews, boolean activeOnly)
  {
    for (ColPropView view : columnViews)
    {
      MetaField metaField = DeviceMetaFields.findByName(view.propName);
      // The column label is the custom name, or the view's description when the custom name is
      // empty.
      if (null != metaField)
      {
        TableColumn nptColumn = new
            TableColumn(view.propExpression, view.customName.isEmpty() ?
                       view.describe(true) :
                       view.customName,
                       view.columnWidth);

        nptColumn.userObject = view;
        // The topology column is the tree column with status rendering and a hidden root; the
        // other listed fields get their own meter, percentage, alert or status renderers.
        if (view.propName.equals("topology"))
        {
          nptColumn.tree = true;
          DeviceStatusRenderer deviceStatus = new DeviceStatusRenderer(client);
          nptColumn.renderer = deviceStatus;
          nptColumn.showRoot = false;
        }
        else if ((metaField == DeviceMetaFields.signal) ||
            (metaField == DeviceMetaFields.chain0Signal) ||
            (metaField == DeviceMetaFields.chain1Signal))
        {
          SignalStrengthRenderer strengthRender = new
              SignalStrengthRenderer();

          nptColumn.renderer = strengthRender;
        }
        else if (metaField == DeviceMetaFields.cpuUsage)
        {
          PercentageOverlay percent = new PercentageOverlay(DeviceMetaFields.cpuUsage.name);
          nptColumn.renderer = percent;
        }
        else if (metaField == DeviceMetaFields.memUsage)
        {
          PercentageOverlay percent = new PercentageOverlay(DeviceMetaFields.memUsage.name);
          nptColumn.renderer = percent;
        }
        else if (metaField == DeviceMetaFields.ccq)
        {
          PercentBarRenderer percent = new PercentBarRenderer();
          nptColumn.renderer = percent;
        }
        else if (metaField == DeviceMetaFields.amq)
        {
          PercentBarRenderer percent = new PercentBarRenderer();
          nptColumn.renderer = percent;
        }
        else if (metaField == DeviceMetaFields.amc)
        {
          PercentBarRenderer percent = new PercentBarRenderer();
          nptColumn.renderer = percent;
        }
        else if (metaField == DeviceMetaFields.numNewAlerts)
        {
          AlertCountRenderer alerts = new AlertCountRenderer();
          nptColumn.renderer = alerts;
        }
        else if (metaField == DeviceMetaFields.status)
        {
          OnlineStatusRenderer onlineStatus = new
              OnlineStatusRenderer();
          nptColumn.renderer = onlineStatus;
        }
        // Columns for "none" views are still added but hidden.
        boolean active = !view.isNone();
        nptColumn.visible = active;

        // A sort value of 0 leaves the column unsorted, 1 sorts ascending and any other value
        // descending.
        if (view.sort != 0)
        {
          nptColumn.sorted = true;
          nptColumn.ascending = (view.sort == 1);
        }
        tree.addColumn(nptColumn);
      }
    }
  }

  /**
   * Clears the list's columns and rebuilds them from the user's list column views.
   */
  public final void populateListColumns(TreeList list)
  {
    User user = client.getCurrentUser();
    list.getColumns().clear();

    populateColumns(list, (List) user.listColumnViews, true);
  }

  /**
   * Asks whether to enable or disable device panel section docking, choosing the wording from the
   * current advanced-UI flag. FlagToggleListener receives the direction.
   */
  protected final void confirmDockToggle()
  {
    final boolean activating = !client.getCurrentUser().isAdvancedUi();

    String s = (activating ? "Enable" : "Disable") + " Device Panel Sections Docking?";
    String option1 = activating ? "Enable" : "Disable";
    Dialog.showConfirmation(s,
        option1,
        "Cancel",
        rootPanel,
        new FlagToggleListener(this,
                               activating));
  }

  /**
   * Brings the dock buttons and the Log tab in line with the user's current flags. Without the
   * advanced UI the split's button list is cleared.
   */
  protected final void applyUserSettings()
  {
    if (client.getCurrentUser().isAdvancedUi()) {
      setupDockButtons();
    } else {
      devicePanelSplit.setChildren((List) null);
    }
    boolean e = client.getCurrentUser().isAdvancedEvents();
    // The tab counts guard against adding the Log tab twice or removing a tab that is not there.
    if ((e) && (tabs.getTabCount() == 2)) {
      tabs.addTab(new TextField("dummy3"), "Log");
      rootPanel.relayout();
      return;
    }
    // After removing Log the view switches to Control, so no removed tab stays current.
    if ((!e) && (tabs.getTabCount() == 3)) {
      tabs.removeTab(tabs.getChildren().get(2));
      switchTab(0);
    }
  }

  protected final void selectTab(int i)
  {
    setTabIndexAndSave(i);
  }

  public final boolean isProductsShown()
  {
    return client.getCurrentUser().isShowProducts();
  }

  /**
   * Flips the show-products bit (value 4) in the user's flags, mirrors it into showProducts and
   * schedules a save. The live view then rebuilds its overlays.
   */
  public final void toggleProducts()
  {
    User user = client.getCurrentUser();
    boolean show = !user.isShowProducts();
    if (show)
      user.flags |= 4;
    else
      user.flags &= ~4;
    showProducts = show;

    scheduleUpdate();

    if (liveView != null)
    {
      liveView.rebuildOverlays();
      // Live animation is re-enabled only when the live view is visible.
      liveView.setLiveAnimation(liveView.isVisible());
      liveView.refresh();
    }
  }

  /**
   * Handles two key codes and returns true when it consumed the key, false otherwise.
   */
  public final boolean handleKey(KeyboardEvent hn)
  {
    if (hn.keyCode == 9)
    {
      // Code 9 with ctrl or shift calls tabs.applyEnabled, passing true for ctrl alone and false
      // when shift is held.
      if (((hn.ctrlDown) || (hn.shiftDown)) &&
          (tabs != null))
      {
        tabs.applyEnabled(!hn.shiftDown);
        return true;
      }
    } else if ((hn.keyCode == 114) &&
        (listPanel != null) && listPanel.searchField.isVisible()) {
      // Code 114 focuses the list panel's search field and refreshes its results, but only while
      // that field is visible.
      listPanel.searchField.select();
      listPanel.refreshSearchResults();
      return true;
    }
    return false;
  }

  /**
   * Shows the tree from root with a single 800-pixel topology column, with the root row shown,
   * unlike the topology column in populateColumns.
   */
  public final void populateTopology(Node root, TreeList tree, boolean activeOnly)
  {
    tree.setModel(new VisibleNodeTreeModel(root));

    TableColumn nptColumn = new TableColumn("topology", "Topology", 800);

    nptColumn.tree = true;
    DeviceStatusRenderer deviceStatus = new DeviceStatusRenderer(client);
    nptColumn.renderer = deviceStatus;
    nptColumn.showRoot = true;
    tree.addColumn(nptColumn);
  }

  /**
   * Walks up from ancestor until some node accepts child; false when the walk passes the top or
   * ancestor starts as null.
   */
  private static boolean canAdd(Node child, Node ancestor)
  {
    while ((ancestor != null) &&
        (!ancestor.canAddChild(child))) {
      ancestor = ancestor.getParent();
    }
    if (ancestor != null) {
      return true;
    }
    return false;
  }

  /**
   * Unchecked generic cast: a stored value of another type fails with ClassCastException at the
   * caller's assignment, not here.
   */
  public final <T> T getUserSetting(String name)
  {
    return client.getCurrentUser().getUiProperty(name);
  }

  /**
   * The setting stores a node id; a missing id or an id the session no longer knows gives
   * defaultValue.
   */
  public final <T extends Node> T getUserNodeSetting(String name,
                                                     T defaultValue)
  {
    Integer id = (Integer) client.getCurrentUser().getUiProperty(name);
    if (id == null)
    {
      return defaultValue;
    }
    Node node = client.getNode(id.intValue());
    if (node != null)
    {
      return (T) node;
    }
    return defaultValue;
  }

  /**
   * Only a missing (null) value falls back to the default; a stored value of a different type is
   * returned and fails at the caller.
   */
  public final <T> T getUserSettingOr(String name, T defaultValue)
  {
    Object property = client.getCurrentUser().getUiProperty(name);
    if (property == null)
    {
      return defaultValue;
    }
    return (T) property;
  }

  /**
   * Every write schedules a save through scheduleUpdate.
   */
  public final void setUserProperty(String name, Object value)
  {
    client.getCurrentUser().setUiProperty(name, value);
    scheduleUpdate();
  }

  /**
   * Schedules ScheduleSaveTask to save the user object 3000 ms from now under the key
   * "USR_OBJ_UPDATE".
   */
  public final void scheduleUpdate()
  {
    TaskScheduler.getInstance().schedule(new ScheduleSaveTask(this), System.currentTimeMillis() + 3000L, "USR_OBJ_UPDATE");
  }

  /**
   * Only the menu receives the item, and labels such as "More...|Ping" are passed whole as its
   * path. With a null menu the call does nothing.
   */
  private static Button2 addMenuItem(Menu menu, ButtonStrip listBox, String s, String s1, ActionListener2 action)
  {
    if (menu != null) {
      menu.addItemByPath(s, null, action);
    }
    return null;
  }

  /**
   * Builds the menu for a table's selection by copying its selected set into a list and delegating
   * to the list overload on the singleton. When a button strip is given, it is cleared and a
   * dropdown button is added that reopens the menu for the same selection.
   */
  public final boolean showView(TreeList table, Menu menu, ButtonStrip listBox, int i)
  {
    if (listBox != null) {
      listBox.relayout();
      listBox.disposeChildren();
    }
    Node node = (Node) table.getFocus();
    if (node != null) {
      Class tclass = node.getClass();
      Iterator iterator = table.getSelectedItems().iterator();
      while (iterator.hasNext() && iterator.next().getClass().equals(tclass)) {
      }
    }

    // The selection set is copied into a list because the list overload indexes its first node.
    List<Node> nl = new ArrayList<>();
    for (Node n : (HashSet<Node>) (HashSet) table.getSelectedItems()) {
      nl.add(n);
    }
    getInstance().showView(nl, menu, listBox, i);
    // The ListEntry remembers the strip, table and mode so showItemMenu can rebuild the same menu
    // later.
    if (listBox != null) {
      ListEntry entry = new ListEntry();
      entry.index = i;
      entry.buttons = listBox;
      entry.list = table;

      listBox.addButton("artwork/ubnt_dropdown_menu_icon.png", "Show menu for selected items",
        new ItemMenuListener(this, entry));
    }
    return true;
  }

  /**
   * Rebuilds the device toolbar when the list view is current, and gives the toolbar to the live
   * view when that is current. Any other view leaves the toolbar untouched.
   */
  public final void updateLiveToolbar()
  {
    if ((currentView == this.listPanel) && (deviceToolbar != null))
    {
      deviceToolbar.disposeChildren();
      // Buttons appear only when every selected item is a Device; the first non-device stops the
      // scan and leaves the toolbar empty.
      HashSet selection = groupSelectionBase.getSelection();
      if ((selection != null) && (selection.size() > 0)) {
        boolean devices = true;
        boolean manageableDevices = true;
        boolean unmanageableDevices = true;
        // After the loop manageableDevices is true only when every device is managed, and
        // unmanageableDevices only when none is.
        for (Object o : selection) {
          if (!(o instanceof Device)) {
            devices = false;
            break;
          }
          Device device = (Device) o;
          if (device.isManaged())
            unmanageableDevices = false;
          else {
            manageableDevices = false;
          }
        }
        if (devices) {
          List<Device> devices2 = new ArrayList<>();
          for (Device device : (HashSet<Device>) selection) {
            devices2.add(device);
          }
          if (canAccessAll(devices2)) {
            // Start Monitoring appears when at least one device is not managed; for 2 managed and
            // 1 unmanaged device both this and Configure appear.
            if ((!manageableDevices) || (unmanageableDevices))
            {
              Button2 button = new Button2("Start Monitoring");
              button.setHeight(24);
              button.setStyle(3);
              button.setLabel("artwork/toolbar_icon_start_monitoring.png");
              button.setAlignment(0);
              button.setGap2(8);
              button.addChangeListener(new StartMonitoringAction(this, devices2));

              deviceToolbar.addWithResult(button);
            }
            // Configure appears when at least one device is managed.
            if ((manageableDevices) || (!unmanageableDevices))
            {
              Button2 button = new Button2("Configure");
              button.setHeight(24);
              button.setStyle(3);
              button.setLabel("artwork/toolbar_icon_configuration.png");
              button.setAlignment(0);
              button.setGap2(8);
              button.addChangeListener(new ConfigureListAction(this, devices2));

              deviceToolbar.addWithResult(button);
            }

            Button2 updateButton = new Button2("Update Firmware");
            updateButton.setHeight(24);
            updateButton.setStyle(3);
            updateButton.setLabel("artwork/toolbar_icon_update_firmware.png");
            updateButton.setAlignment(0);
            updateButton.setGap2(8);
            updateButton.addChangeListener(new UpdateFirmwareListAction(this, devices2));
            deviceToolbar.addWithResult(updateButton);

            Button2 rebootButton = new Button2("Reboot");
            rebootButton.setHeight(24);
            rebootButton.setStyle(3);
            rebootButton.setLabel("artwork/toolbar_icon_reboot.png");
            rebootButton.setAlignment(0);
            rebootButton.setGap2(8);
            rebootButton.addChangeListener(new RebootListAction(this, devices2));
            deviceToolbar.addWithResult(rebootButton);
          }

          // The device menu button is added for any device-only selection, even when the user
          // lacks control over some devices.
          Button2 button = new Button2("artwork/ubntnew_dropdown_menu_icon_white.png",
                            "Device Menu");
          button.setHeight(24);
          button.setStyle(3);

          button.addChangeListener(new DeviceMenuAction(this,
                                             devices2,
                                             button));

          deviceToolbar.addWithResult(button);
        }
      }

      deviceToolbar.relayout();
      return;
    }
    if (currentView == liveView)
    {
      liveView.setToolbar(deviceToolbar);
    }
  }

  /**
   * Shows the reconnect or exit prompt once; later calls return while connectionLostShown is set.
   */
  public final void showConnectionLost()
  {
    if (connectionLostShown)
    {
      return;
    }
    connectionLostShown = true;

    Dialog.showConfirmationWithCallback("Connection to airControl server was lost, would you like to reconnect?",
        "Reconnect",
        "Exit",
        rootPanel,
        new ReconnectAction(this),
        new DismissAction(this));
  }

  /**
   * Restarts the client as a new JVM with the same JVM arguments, a class path led by a jar under
   * the user's home, and ClientLauncher as main class. The current process then exits.
   */
  public static void restartApplication()
  {
    // The java executable of the running JRE is used.
    String str1 = System.getProperty("java.home") + File.separator + "bin" +
        File.separator + "java";
    List vmArguments = new ArrayList<>();
    vmArguments.add(str1);
    for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
      vmArguments.add(argument.trim());
    }

    // On macOS a dock icon argument is added.
    String osName = System.getProperty("os.name").toLowerCase();
    if (osName.startsWith("mac os x")) {
      vmArguments.add("-Xdock:icon=ac2.icns");
    }

    vmArguments.add("-cp");
    StringBuilder sb = new StringBuilder(System.getProperty("user.home"));

    sb.append("/.AirControl2/lib/ac.jar");

    // The class path separator follows the platform: ";" on Windows, ":" elsewhere.
    String osName2 = System.getProperty("os.name").toLowerCase();
    if (osName2.startsWith("windows")) {
      sb.append(";");
    } else {
      sb.append(":");
    }

    sb.append(ManagementFactory.getRuntimeMXBean().getClassPath().toString().trim());
    vmArguments.add(sb.toString());

    vmArguments.add(ClientLauncher.class.getName());
    try
    {
      logDebug(new StringBuilder("executing command with args: ").append(vmArguments.size()).append(" : ").append(vmArguments).toString());
      String[] arg = new String[vmArguments.size()];
      int i = 0;
      for (String argument : (List<String>) vmArguments) {
        logDebug(new StringBuilder("[").append(argument).append("]").toString());
        arg[(i++)] = argument;
      }
      // exec starts the new process; exiting is set before System.exit. If starting fails, the
      // error is logged and this process keeps running.
      Runtime.getRuntime().exec(arg);
      exiting = true;
      System.exit(0);
    } catch (Throwable t) {
      logError("failed to restart client application", t);
    }
  }

  public final void showDockingDialog()
  {
    PanelDockingDialog pdc = new PanelDockingDialog();
    pdc.show(rootPanel);
  }

  /**
   * Moves the same widgets between the two layouts without rebuilding them. Then it flips
   * devicePanelDocked, stores the toggled spec, and rebuilds the detail panel so it fits the new
   * layout.
   */
  public final void toggleDockLayout()
  {
    // Docked to undocked: the list pane leaves devicePanelSplit for mainSplit, mainSplit becomes
    // devicePanelSplit's first pane, and devicePanelSplit replaces mainSplit in the tab border
    // panel.
    if (devicePanelDocked)
    {
      Widget devicePanel = devicePanelSplit.getFirstPane();
      mainSplit.remove(devicePanelSplit);
      mainSplit.add(devicePanel);
      devicePanelSplit.remove(devicePanel);
      devicePanelSplit.insertAt(mainSplit, 0);
      tabBorderPanel.remove(mainSplit);

      GridBagProps cell = tabBorderPanel.addWithResult(devicePanelSplit);
      cell.newRow = true;
      cell.fill = 3;
      cell.ipadX = 3;
    }
    else
    {
      // Undocked to docked: the content pane moves from mainSplit back into devicePanelSplit,
      // which becomes mainSplit's second pane.
      Widget devicePanel = mainSplit.getSecondPane();

      mainSplit.remove(devicePanel);
      devicePanelSplit.remove(mainSplit);
      devicePanelSplit.insertAt(devicePanel, 0);

      mainSplit.add(devicePanelSplit);

      tabBorderPanel.remove(devicePanelSplit);

      GridBagProps cell = tabBorderPanel.addWithResult(mainSplit);
      cell.newRow = true;
      cell.fill = 3;
      cell.ipadX = 3;
    }
    rootPanel.relayout();

    // The flag flips only after the widgets have moved; the branch above depends on the old value.
    devicePanelDocked = !devicePanelDocked;
    String s = getUserSettingOr("devp_s", "t|s-h-0.5-0.5|c-h-0.3-0.5");

    setUserProperty("devp_s", DevicePanel.toggleModeSpec(s));
    scheduleUpdate();
    refreshDevicePanel();
  }

  /**
   * Toggles only when the requested state differs, so repeated calls are harmless.
   */
  public final void setDevicePanelDocked(boolean docked)
  {
    if (docked != devicePanelDocked)
      toggleDockLayout();
  }

  /**
   * Rebuilds the menu for the entry's list and opens it at the strip's top-left corner.
   */
  public final void showItemMenu(ListEntry entry)
  {
    Point itemPos = entry.buttons.getBounds().getTopLeft();
    boolean selectActions = true;
    Menu menu = new Menu();
    showView(entry.list, menu, null, entry.index);
    // The menu is built first, but with no focused item an error shows instead and nothing opens.
    if (entry.list.getFocus() == null)
    {
      Dialog.showErrorMessage("Please select at least one item", entry.list);
      return;
    }
    if (menu.getItemCount() != 0) {
      menu.showFrom(entry.list, itemPos, 1);
    }
  }

  public static void addButtonStrip(ButtonStrip listBox)
  {
    // Buttons in the strip are 25 pixels high.
    listBox.setSelected(25);
  }

  /**
   * A leaf with a parent is shown through its parent, which is expanded and selected. Otherwise
   * the node itself is expanded, and group expansion state is refreshed for the subtree.
   */
  public final void refreshNodeSelection(Node node, TreeList table)
  {
    if ((node.getChildren().size() == 0) &&
        (node.getParent() != null))
    {
      table.expandNode(node.getParent());
      table.selectNode(node.getParent());
      refreshGroupExpansion(node.getParent());
      return;
    }
    table.expandNode(node);
    refreshGroupExpansion(node);
  }

  /**
   * Reveals the first node in the topology tree when it is visible, otherwise in the group tree;
   * the list must not be empty.
   */
  public final void revealNodes(List<Node> nodes)
  {
    if ((topologyTree != null) &&
        (topologyTree.isVisible()))
    {
      refreshNodeSelection(nodes.get(0), this.topologyTree);
      return;
    }
    if ((groupTree != null) &&
        (groupTree.isVisible()))
    {
      refreshNodeSelection(nodes.get(0), this.groupTree);
    }
  }

  public final void notifyLiveView(List<Node> nodes)
  {
    if (liveView != null)
      liveView.focusNode(nodes.get(0));
  }

  /**
   * Starts an add-device task with no preselected nodes, fixed to the given node's branch.
   */
  public final void addDeviceAt(PlaceableNode node)
  {
    AddDeviceTask task = new AddDeviceTask();
    task.fixedToBranchId = node.id;

    addTask(task.initTaskForNodes(new ArrayList<>(), client, false), false);
  }

  /**
   * Builds a context menu or button strip for the nodes; flags picks the calling context. Values
   * 0, 2, 3 and 5 each enable specific entries below. Entries depend on the first node's type,
   * whether all nodes share one class, the user's rights and device states. An empty list adds
   * nothing.
   */
  public final void showView(List<Node> nodes, Menu menu, ButtonStrip listBox,
                            int flags)
  {
    if (nodes.size() == 0) {
      return;
    }
    Node node = nodes.get(0);

    // adminNodes is false as soon as one device lacks control permission, but server managers get
    // it back below.
    boolean adminNodes = true;
    for (Node n : nodes) {
      if ((n.isDevice()) &&
          (!((Device) n).hasControlPermission())) {
        adminNodes = false;
        break;
      }
    }

    if (!adminNodes)
    {
      User user = client.getCurrentUser();
      adminNodes = user.role.canManageServer;
    }

    // For multi-selection, hardware items both in and out of the unplaced folder together get no
    // menu at all.
    if (nodes.size() != 1) {
      boolean anyInTreeNodes = false;
      boolean anyNotInTreeNodes = false;
      for (Node treeTester : nodes)
      {
        if ((treeTester instanceof HardwareItem))
        {
          HardwareItem hw2 = (HardwareItem) treeTester;
          if (hw2.isNotInUnplacedFolder())
            anyInTreeNodes = true;
          else
            anyNotInTreeNodes = true;
        }
      }
      // mixed placed and unplaced items get no menu
      if ((anyInTreeNodes) && (anyNotInTreeNodes)) {
        return;
      }
    }

    // Restoring from a tag is allowed to users with admin rights or to the tag's creator.
    if (((node instanceof Tag)) && (
      (adminNodes) || (((Tag) node).createdUser.equals(client.getCurrentUser().name))))
    {
      addMenuItem(menu, listBox,
        "Restore Configurations from Tag", null,
        new RestoreTagAction(this, nodes));
    }

    // Expand/Collapse All for placeable nodes appears in mode 3 here; mode 0 gets its own entry at
    // the end.
    if ((flags == 3) && ((node instanceof PlaceableNode)))
    {
      addMenuItem(menu, listBox,
        "Expand/Collapse All", null,
        new ExpandAllAction(this, nodes));
    }

    // Labeled block so a selection of detached devices can skip the remaining device entries with
    // break deviceActions.
    deviceActions:
    {
      if (!(node instanceof Device) && !(node instanceof DivDevReference))
      {
        if ((node instanceof ThirdpartyDevice) && sameClass(nodes))
        {
          addMenuItem(menu, listBox, "Properties", null, new ThirdpartyPropertiesAction(this, nodes));
        }
      }
      else if (sameClass(nodes))
      {
        // Device references are resolved to their referenced device, so actions work on real
        // devices.
        List<Device> allDevices = new ArrayList<>();
        for (Node item : nodes)
        {
          if ((item instanceof Device)) {
            allDevices.add((Device) item);
          } else if ((item instanceof DivDevReference)) {
            DivDevReference ddr = (DivDevReference) item;
            allDevices.add(ddr.refDevice);
          }
        }

        List<Device> monitoredDevices = new ArrayList<>();
        List<Device> offlineDevices = new ArrayList<>();
        List<Device> detachedDevices = new ArrayList<>();
        List<Device> notMonitoredDevices = new ArrayList<>();
        List<Device> otherDevices = new ArrayList<>();

        Device device = allDevices.get(0);

        // thisClientMode is true when the user controls every device or manages the server;
        // without it only Web-UI, Properties and Copy Details are offered.
        boolean thisClientMode = canAccessAll(allDevices);

        boolean allOffline = true;
        boolean haveMonitoredDevices = false;
        boolean haveDetachedDevices = false;
        boolean haveNotMonitoredDevices = false;
        boolean haveOtherDevices = false;
        // One pass sorts devices into lists: offline, online-or-offline (monitored), ignored
        // (detached), discovered (not monitored), and all non-discovered ones as "other".
        for (Device selected : allDevices) {
          if (selected.isOffline())
          {
            offlineDevices.add(selected);
          }
          else {
            allOffline = false;
          }
          if (selected.isOnlineOrOffline())
          {
            monitoredDevices.add(selected);
            haveMonitoredDevices = true;
          }
          if (selected.isIgnored())
          {
            detachedDevices.add(selected);
            haveDetachedDevices = true;
          }
          // Discovered devices skip the "other" list, so tag and download actions never include
          // them.
          if (selected.isDiscovered())
          {
            notMonitoredDevices.add(selected);
            haveNotMonitoredDevices = true;
            continue;
          }
          otherDevices.add(selected);
          haveOtherDevices = true;
        }

        if (thisClientMode) {
          // Reconnect Now is offered only when every device is offline.
          if (allOffline) {
            addMenuItem(menu, listBox, "Reconnect Now", null,
              new ReconnectNowAction(this, offlineDevices));
          }
          // When any device is detached, only Reattach and Remove are offered and the other device
          // actions are skipped.
          if (haveDetachedDevices) {
            addMenuItem(menu, null, "Reattach to Topology", null,
              new ReattachAction(this, detachedDevices));
            addMenuItem(menu, listBox, "Remove", null,
              new RemoveDevicesAction(this, allDevices));
            break deviceActions;
          }
          if (haveMonitoredDevices) {
            addMenuItem(menu, listBox, "Stop Monitoring", null,
              new StopMonitoringAction(this, monitoredDevices));
          }
          if (haveNotMonitoredDevices) {
            addMenuItem(menu, listBox, "Start Monitoring", null,
              new StartMonitoringMenuAction(this, notMonitoredDevices));
          }

          addMenuItem(menu, listBox, "Configure", null,
            new ConfigureMenuAction(this, allDevices));

          addMenuItem(menu, listBox, "Update Firmware", null,
            new UpdateFirmwareMenuAction(this, allDevices));
          addMenuItem(menu, listBox,
            "Reboot", null,
            new RebootMenuAction(this, allDevices));
        }

        // Open Web-UI is offered whatever the user's control rights.
        addMenuItem(menu, listBox, "Open Web-UI", null, new
          OpenWebUiAction(this, allDevices));
        if (thisClientMode) {
          addMenuItem(menu, listBox, "More...|Ping", null,
            new PingMenuAction(this, allDevices));

          // Speed Test is hidden only when every device is legacy.
          if (!allLegacyDevices(allDevices)) {
            addMenuItem(menu, listBox, "More...|Speed Test", null,
              new SpeedTestMenuAction(this, allDevices));
          }
          // Simulation Setup appears only when the server settings allow simulation.
          if ((client.getServerSettings().flags & ServerSettings.FLAG_ALLOW_SIMULATION) != 0) {
            addMenuItem(menu, listBox, "More...|Simulation Setup", null,
              event -> addTask(new SimSetupTask().initTaskForNodes(allDevices, client, false), false));
          }

          if (haveOtherDevices)
          {
            addMenuItem(menu, listBox, "More...|Tag Configuration", null,
              new TagConfigMenuAction(this, otherDevices));
          }
          if (haveOtherDevices)
          {
            addMenuItem(menu, listBox, "More...|Download Configuration", null,
              new DownloadConfigMenuAction(this, otherDevices));
          }

          addMenuItem(menu, listBox,
            "More...|Malware Cleanup...|Detect Malware", null,
            new DetectMalwareAction(this, allDevices));
          addMenuItem(menu, listBox,
            "More...|Malware Cleanup...|Detect and Clean Malware", null,
            new CleanMalwareAction(this, allDevices));

          // In list mode with a devices group whose inclusion type is 2, group membership can be
          // changed directly. Otherwise only Add to Group is offered.
          if ((flags == 2) && (listPanel != null) &&
            (listPanel.devicesGroup != null) && (listPanel.devicesGroup.inclusionType == 2))
          {
            addMenuItem(menu, listBox, "More...|Add to Another Group ...", null,
              new AddToGroupAction(this, allDevices));
            addMenuItem(menu, listBox, "More...|Move to Another Group ...", null,
              new MoveToGroupAction(this, allDevices));
            addMenuItem(menu, listBox, "More...|Remove from This Group", null,
              new RemoveFromGroupAction(this, allDevices));
          }
          else {
            addMenuItem(menu, listBox, "More...|Add to Group ...", null,
              new AddGroupAction(this, allDevices));
          }

          // Remove and Ignore depend on the first device's state only.
          if (!device.isRemoved()) {
            addMenuItem(menu, listBox, "More...|Remove", null,
              new RemoveAction(this, allDevices));
          }

          if (!device.isIgnored()) {
            addMenuItem(menu, listBox, "More...|Ignore", null, new
              IgnoreAction(this, allDevices));
          }
        }

        // With full control these entries sit under More..., otherwise at the top level.
        addMenuItem(menu, listBox, thisClientMode ? "More...|Properties" :
          "Properties", null, new DevicePropertiesAction(this, allDevices));
        addMenuItem(menu, listBox, thisClientMode ? "More...|Copy Details..." :
          "Copy Details...", null, new CopyDetailsAction(this, allDevices));
        if ((flags == 3) && (liveView != null)) {
          LiveView.init();
          addMenuItem(null, listBox, "Show Device Details", null, new ShowDeviceDetailsAction(this, allDevices));
        }

        if ((flags == 3) && (liveView != null)) {
          LiveView.init();
        }
      }
    }
    // Creation entries need admin rights and a node (or ancestor) that accepts the new type,
    // checked with a fresh instance of that type.
    if (adminNodes) {
      if ((flags == 5) && (canAdd(new Firmware(), node))) {
        addMenuItem(menu, listBox,
          "Add Firmware ...", null,
          new AddFirmwareAction(this, node));
      }
      if ((flags == 5) && (canAdd(new User(), node))) {
        addMenuItem(menu, listBox, "New User", null, new NewUserAction
          (this, node));
      }
      if ((flags == 5) && (canAdd(new Role(), node))) {
        addMenuItem(menu, listBox, "New Role", null, new NewRoleAction
          (this, node));
      }
      if ((flags == 5) && (canAdd(new FieldSet(), node))) {
        addMenuItem(menu, listBox,
          "New Chart Set ...", null,
          new NewChartSetAction(this, node));
      }
      if ((flags == 5) && (canAdd(new Rule(), node))) {
        addMenuItem(menu, listBox,
          "New Rule ...", null, new NewRuleAction(this, node));
      }

      // A separator goes before New Folder when the menu already has items.
      if (((flags == 0) || (flags == 5)) && canAdd(new FolderNode(), node)) {
        if ((menu != null) && (menu.getItemCount() != 0)) {
          menu.addEmptyItem();
        }
        addMenuItem(menu, listBox, "New Folder...", null,
          new NewFolderAction(this, node));
      }

      if ((flags == 0) && (node.hasParentOfClass(GroupsNode.class))) {
        addMenuItem(menu, listBox,
          "New Devices Group", null, new NewGroupAction(this, node));
      }

      if ((flags == 5) && (
        ((node instanceof TasksGroup)) || ((node instanceof TaskTemplatesGroup))))
      {
        addMenuItem(menu, listBox,
          "New Task Template", null,
          new NewTaskTemplateAction(this, node));
      }
    }

    // The edit entry goes only to the menu, never to the button strip.
    if ((flags == 0) && (node.isEditable())) {
      addMenuItem(menu, null,
        "Edit " + node.getGenericNodeName(), null, new EditNodeAction
        (this, node));
    }

    if ((flags == 0) && (menu != null) && (menu.getItemCount() != 0))
    {
      menu.addEmptyItem();
    }
    // The label names the single node, or pluralizes the generic name, for example "Remove Tasks"
    // for several tasks.
    if ((node.canBeRemoved(client)) && (adminNodes)) {
      addMenuItem(menu, null,
        nodes.size() == 1 ? "Remove " + node.getNodeName() :
        "Remove " + ((node instanceof TaskBase) ? "Task" : node.getGenericNodeName()) + "s",
        null, new RemoveNodesAction(this, nodes));
    }

    // Hardware items sitting in the unplaced folder get a plain Remove entry.
    if (((node instanceof HardwareItem)) && (!((HardwareItem) node).isNotInUnplacedFolder()) && (adminNodes))
    {
      addMenuItem(menu, null, "Remove", null, new RemoveHardwareAction(this, nodes));
    }

    // Discovery and manual add are offered in mode 0 on placeable nodes outside the groups tree,
    // unless the node is an ignored device.
    if (((node instanceof PlaceableNode)) && (((node.isDevice()) && (!((Device) node).isIgnored())) || (!node.isDevice())) && (!node.hasParentOfClass(GroupsNode.class)) && (flags == 0))
    {
      addMenuItem(menu, null,
        "Discover Devices", null,
        new DiscoverDevicesAction(this, node));
    }

    if ((adminNodes) && (flags == 0) && (((node.isDevice()) && (!((Device) node).isIgnored())) || (!node.isDevice())) && (!node.hasParentOfClass(GroupsNode.class)))
    {
      addMenuItem(menu, listBox, "Add Device Manually", null, new AddDeviceManuallyAction(this, node));
    }

    // List mode gets the flat-view check item for hardware and a select-all toggle.
    if (flags == 2) {
      if ((menu != null) && (menu.getItemCount() != 0))
        menu.addEmptyItem();

      if ((menu != null) && (node instanceof HardwareItem))
      {
        MenuItem item = menu.addItemByPath("First Branch Level Only", null, new FirstLevelAction(this));
        item.setChecked(listPanel.flatView);
      }
      addMenuItem(menu, listBox, "Select/Unselect All", null, new ToggleSelectAllAction(this));
    }

    if (flags == 0) {
      addMenuItem(menu, listBox, "Expand/Collapse All", null, new ExpandCollapseAction(this, nodes));
    }

    // Opens the menu with its highlighted state; a null menu means only the strip was filled.
    if (menu != null)
      menu.openHighlighted();
  }

  /**
   * Queues a RestoreTask for the first node; when that node is a Device, a non-strict privilege
   * check on it runs first.
   */
  public final void restoreFromTag(List<Node> list)
  {
    if ((list.get(0) instanceof Device))
    {
      ArrayList devicesList = new ArrayList<>();
      devicesList.add((Device) list.get(0));
      if (!checkDevicePrivileges(devicesList, false)) {
        return;
      }
    }
    Tag tag = (Tag) list.get(0);
    addTask(new RestoreTask(tag, this.client), false);
  }

  public final void showCopyFieldsDialog(List<Device> list, boolean flag)
  {
    CopyFieldsDialog dialog = new CopyFieldsDialog(list);
    dialog.show(this.rootPanel);
  }

  public final void refreshList()
  {
    this.listPanel.getTreeView().clearAndReset();
  }

  /**
   * Resets the chosen devices to discovered status and places them in an unplaced-devices folder
   * under their current parent. Devices whose parent is neither the topology root nor a
   * non-ignored device are skipped.
   */
  protected final void moveUnplacedDevices(List<Device> selectedDevices)
  {
    // Every move goes into one NodeUpdate, which is applied once at the end.
    NodeUpdate update = new NodeUpdate();

    Map parentFolders = new HashMap<>();
    for (Device device : selectedDevices) {
      // A clone with discovered status is placed instead of the live node, so the session model
      // changes only when the update is dispatched.
      Device defaultDescriptor = (Device) device.Clone(false);
      defaultDescriptor.status = HardwareItem.STATUS_DISCOVERED;
      PlaceableNode parent = (PlaceableNode) client.getNode(defaultDescriptor.parentId);
      if (((!(parent instanceof Device)) && (!(parent instanceof TopologyRoot))) ||
        (((parent instanceof Device)) && (((Device) parent).isIgnored())))
      {
        continue;
      }

      // Folders are cached per parent id, so two devices under the same parent share one folder,
      // found in the session or created with a new id and added to the update once.
      UnplacedDevicesFolder folder = (UnplacedDevicesFolder) parentFolders.get(parent.id);
      if (folder == null) {
        folder = client.findUnplacedFolder(parent);
        if (folder == null) {
          folder = new UnplacedDevicesFolder();
          folder.setId(client.nextId());
          folder.setParentId(parent.id);

          update.addPlaceable(folder);
        }
        parentFolders.put(parent.id, folder);
      }

      update.addItemWithParent(defaultDescriptor, folder.id);
    }

    client.dispatchEvent(update);
  }

  /**
   * Saves stored configuration backups to disk. One device goes to a chosen file, several go to a
   * chosen folder. Backups are gunzipped before writing.
   */
  public final void saveConfigBackups(List<Device> devices)
  {
    if (savingBackup)
    {
      return;
    }
    // Backups are requested for every device before any chooser opens, so data still missing in
    // the cache has already been asked for.
    for (Device device : devices) {
      ConfigCache.getInstance(client).getBackupOrRequest(device.getConfigBackupId(), device);
    }
    if (devices.size() == 1)
    {
      Device device = devices.get(0);

      JFileChooser fc = new JFileChooser();
      // Mode 0 lets only files be chosen, and the suggested name comes from the device and its
      // backup time.
      fc.setFileSelectionMode(0);
      fc.setSelectedFile(new File(DeviceConfigUtil.configFileName(device, device.getConfigBackupTime())));
      savingBackup = true;
      // showDialog returns 0 (APPROVE_OPTION) on approval; anything else cancels and clears the
      // guard.
      if (fc.showDialog(null, "Save configuration backup") != 0)
      {
        savingBackup = false;
        return;
      }
      File file = fc.getSelectedFile();

      fc.cancelSelection();
      savingBackup = false;
      byte[] b = ConfigCache.getInstance(client).getBackupOrRequest(device.getConfigBackupId(), device);
      if (b == null) {
        Dialog.showMessage(
          "Configuration backup for selected device is missing. Please run configure or restart monitoring.", "Warning", rootPanel);
        return;
      }
      // A missing backup gives the warning instead; an existing one is gunzipped and written to
      // the chosen file.
      SharedUtils.writeFile(file, SharedUtils.gunzip(b));

      String s = new StringBuilder("Configuration backup saved to ").append(file.getAbsolutePath()).toString();
      Dialog.showMessage(s, "Information", rootPanel);
    }
    else {
      // Several devices (or an empty list) choose a folder with mode 1, directories only; an empty
      // list ends with the missing-backup warning.
      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode(1);

      savingBackup = true;
      int approveOption = fc.showDialog(null,
                                        (devices.size() == 1 ?
                                         "Save configuration backup" :
                                         new StringBuilder("Save ").append(devices.size()).append(" configuration backups").toString())
                                        + " to folder");

      if (approveOption != 0)
      {
        savingBackup = false;
        return;
      }
      File folder = fc.getSelectedFile();

      // Only devices whose backup is available are written; for example 3 devices with 2 backups
      // report "2 configuration backups saved to" the folder.
      int backupsSaved = 0;
      fc.cancelSelection();
      savingBackup = false;
      for (Device device : devices) {
        byte[] b = ConfigCache.getInstance(client).getBackupOrRequest(device.getConfigBackupId(), device);
        if (b != null) {
          SharedUtils.writeFile(new File(folder, DeviceConfigUtil.configFileName(device, device.getConfigBackupTime())), SharedUtils.gunzip(b));

          ++backupsSaved;
        }
      }

      if (backupsSaved != 0) {
        String s = (backupsSaved == 1 ? "Configuration backup" : backupsSaved + " configuration backups") + " saved to " + folder.getAbsolutePath();

        Dialog.showMessage(s, "Information", rootPanel);
        return;
      }

      Dialog.showMessage("Configuration backup for selected device(s) is missing. Please run configure or restart monitoring.", "Warning", rootPanel);
    }
  }

  /**
   * Refuses the whole request when any device is not managed, naming the first such device.
   * Otherwise it opens the tag name dialog, whose action tags all devices.
   */
  public final void tagConfigurations(List<Device> devices)
  {
    for (Device device : devices)
      if (!device.isManaged()) {
        String s = "Can not tag configuration of not managed device " + device.getNodeName();
        Dialog.showErrorMessage(s, rootPanel);
        return;
      }
    CreateTagDialog dialog = new CreateTagDialog(
      this,
      "Tag Configurations of " + devices.size() + " Device(s)",
      "Tag Name",
      "Tag",
      "",
      new CreateTagAction(this, devices));

    dialog.show(rootPanel);
  }

  /**
   * Removes the devices from the group shown in the list panel and saves the group; with no group
   * shown nothing happens.
   */
  public final void removeFromGroup(List<Device> selectedDevices)
  {
    DevicesGroup selectedGroup = listPanel.devicesGroup;
    if (selectedGroup == null) {
      return;
    }
    selectedGroup.removeDevices(selectedDevices);

    getCurrentClient().saveNode(selectedGroup);
  }

  /**
   * Opens the add-to-group dialog, which needs at least one group that allows manual addition.
   */
  public final void addToGroup(List<Device> selectedDevices)
  {
    List groups = this.client.getAutoAddGroups();
    if (groups.size() == 0)
    {
      Dialog.showErrorMessage("There are no groups created for manual device addition yet, please create them first", rootPanel);
      return;
    }

    MoveDevicesDialog dialog = new MoveDevicesDialog(selectedDevices, groups, false, null);
    dialog.show(rootPanel);
  }

  /**
   * Removes duplicates in place and returns the same list; the new order follows HashSet
   * iteration, not the original order.
   */
  public static List<Node> deduplicate(List<Node> selectedDevices)
  {
    Set deviceSet = new HashSet<>(selectedDevices);
    selectedDevices.clear();
    selectedDevices.addAll(deviceSet);
    return selectedDevices;
  }

  /**
   * With only one manual group there is nowhere else to move, so an error shows instead of the
   * dialog.
   */
  public final void moveToGroup(List<Device> selectedDevices)
  {
    List groups = this.client.getAutoAddGroups();
    if (groups.size() == 1) {
      Dialog.showErrorMessage("There is no other device group to move the devices to", rootPanel);
      return;
    }

    MoveDevicesDialog dialog = new MoveDevicesDialog(selectedDevices, groups, true, listPanel.devicesGroup);
    dialog.show(rootPanel);
  }

  /**
   * Opens Web-UIs for at most 20 devices on a background thread, with a progress dialog that
   * closes when it completes.
   */
  public final void openWebUi(List<Device> devices)
  {
    if (devices.size() > 20) {
      Dialog.showErrorMessage("Too many devices selected for opening Web-UI (maximum allowed: 20)", rootPanel);

      return;
    }
    ProgressDialog progressDialog = new ProgressDialog("Open Web-UI");
    progressDialog.finishOnComplete = true;

    progressDialog.showAt(rootPanel, 350, 250);

    new Thread(new OpenWebUiTask(this, devices, progressDialog)).start();
  }

  /**
   * Refreshes all live views through the static call, only once a live view has been created.
   */
  public final void refreshLive(boolean liveUpdate)
  {
    if (liveView != null) {
      LiveView.refreshAll();
    }
  }

  /**
   * Starts monitoring after a strict privilege check; any device without recent firmware rejects
   * the whole selection.
   */
  public final void manageDevices(List<Device> devices, boolean inGroup)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    // For example, 4 devices with 1 outdated give "1 device(s) with outdated firmware selected".
    int wrongVersionCount = 0;

    for (Device device : devices) {
      if (!device.isRecentFirmware())
      {
        ++wrongVersionCount;
      }
    }
    if (wrongVersionCount != 0) {
      String s = wrongVersionCount + " device(s) with outdated firmware selected. Please update firmware to the latest version.";

      Dialog.showErrorMessage(s, rootPanel);
      return;
    }

    addTask(new ManageTask().initTaskForNodes(devices, client, false), false);
  }

  /**
   * Stops monitoring after a strict privilege check.
   */
  public final void unmanageDevices(List<Device> devices, boolean inGroup)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    addTask(new UnmanageTask().initTaskForNodes(devices, client, false), false);
  }

  /**
   * Each show*View method selects the Control tab, applies its filter to the list, and tells the
   * selection manager the list selection changed so listeners and the toolbar update.
   */
  public final void showTopologyView()
  {
    tabs.selectTab(0);
    showList(new ShowTopologyAction(this));

    selectionManager.notifySelectionChanged(groupSelectionBase);
  }

  public final void showGroupsView()
  {
    tabs.selectTab(0);
    showList(new ShowGroupsAction(this));

    selectionManager.notifySelectionChanged(groupSelectionBase);
  }

  public final void showRestoredView()
  {
    tabs.selectTab(0);

    showList(new ShowRestoredAction(this));

    selectionManager.notifySelectionChanged(groupSelectionBase);
  }

  /**
   * A null filter shows the unfiltered list.
   */
  public final void showUnfilteredView()
  {
    tabs.selectTab(0);
    showList((NodeFilter) null);

    selectionManager.notifySelectionChanged(groupSelectionBase);
  }

  /**
   * Opens the dialog for a new node near parent. It finds the nearest ancestor that accepts the
   * node type and inserts at the position of the ancestor's child on that path. Users without
   * permission 1 on the node get an error.
   */
  private void addNodeTo(Node node, Node parent)
  {
    if (!node.hasPermission(1, client))
    {
      Dialog.showErrorMessage("Insufficient privileges to perform this operation", rootPanel);
      return;
    }
    // Defaults are set before the acceptance checks and the dialog.
    node.initDefaults();
    Node topgroup = null;
    // topgroup ends as the last ancestor that refused the node, and parent as the first that
    // accepts it.
    while (!parent.canAddChild(node)) {
      topgroup = parent;
      parent = parent.getParent();
    }
    // When parent accepts directly but its own parent does not, the new node is passed to
    // onDetailMove at the end of parent's children instead of opening a dialog.
    if ((topgroup == null) && (!parent.getParent().canAddChild(node))) {
      onDetailMove(node, parent, parent.getChildren().size());
      return;
    }
    // When parent accepts directly, the insert point moves one level up, next to parent. For
    // example, a folder added on folder F under R is inserted in R at F's index, and addable stays
    // true because F accepts it.
    if (topgroup == null) {
      topgroup = parent;
      parent = parent.getParent();
    }
    int insertPosition = parent.getChildren().indexOf(topgroup);
    InsertNodeDialog dialog;
    if ((node instanceof FolderNode))
      dialog = new NewFolderDialog(parent,
                                insertPosition);
    else if ((node instanceof DevicesGroup)) {
      String nodeHead = "New " + node.getGenericNodeName();
      dialog = new NewGroupDialog(topgroup, nodeHead);
    }
    else {
      String nodeHead = "New " + node.getGenericNodeName();

      dialog = new InsertNodeDialog(topgroup, nodeHead);
    }

    // addable records whether the node could also go inside topgroup itself.
    dialog.addable = (topgroup.canAddChild(node));
    // Folder dialogs are shown without a listener; other types get MoveNodeAction to place the
    // node at the computed position.
    if ((node instanceof FolderNode))
    {
      dialog.show(detailView);
      return;
    }
    dialog.showWithListener(detailView,
            new MoveNodeAction(this,
                                node,
                                parent,
                                insertPosition,
                                dialog));
  }

  /**
   * Drop mode 2 means the inserted node is the child at newIndex of the given node; the index is
   * then looked up among modelParentNode's children with the session comparator.
   */
  public final NodeIndex createNodeIndex(Node modelInsertedNode, Node modelParentNode, int newIndex, int dropMode)
  {
    if (dropMode == 2)
    {
      modelInsertedNode = modelInsertedNode.getChildren().get(newIndex);
    }
    int type = AbstractServerModel.indexOfChild(modelParentNode, modelInsertedNode, client.comparator);

    return new NodeIndex(modelInsertedNode, type);
  }

  /**
   * Asks before removing. A single item is named, as in "Remove X?"; several give a count, for
   * example "Remove 3 Task(s) ?" for tasks.
   */
  public final void confirmRemove(List<Node> items, Widget widget)
  {
    Node item = items.get(0);

    String name = "Remove " + items.size() + " " +
        ((item instanceof TaskBase) ? "Task" : item.getGenericNodeName()) + "(s) ?";

    if (items.size() == 1)
    {
      name = "Remove " + items.get(0).getNodeName() + "?";
    }

    Dialog.showConfirmation(name,
        "Yes",
        "No",
        widget,
        new RemoveListHandler(this, items));
  }

  /**
   * Removes only nodes that are removable and have no current reason to refuse; others are skipped
   * silently. Then the detail view is reloaded.
   */
  public final void removeNodes(List<Node> nodes)
  {
    for (Node node : nodes) {
      if ((node.canBeRemoved(client)) &&
          (node.canRemoveNow(client) == null)) {
        client.removeItem(node.id);
      }
    }
    refreshDetailView(nodes);
  }

  /**
   * Stops at the first reason a node cannot be removed and shows it; otherwise it asks for
   * confirmation.
   */
  public final void confirmRemoveNodes(List<Node> nodes)
  {
    String cannotRemove = null;
    for (Node node : nodes) {
      if (!node.canBeRemoved(client)) {
        cannotRemove = node.getNodeName() + " cannot be removed";
      } else {
        String cannotNow = node.canRemoveNow(client);
        if (cannotNow != null) {
          cannotRemove = cannotNow;
          break;
        }
      }

      // A missing permission 3 overrides the not-removable message when both apply; a reason from
      // canRemoveNow breaks out before this check.
      if (!node.hasPermission(3, client)) {
        cannotRemove = "Insufficient privileges to perform this operation";
      }

      if (cannotRemove != null) {
        break;
      }
    }
    if (cannotRemove != null)
    {
      Dialog.showErrorMessage(cannotRemove, rootPanel);

      return;
    }

    confirmRemove(nodes, rootPanel);
  }

  public final void newDevicesGroup(Node node)
  {
    addNodeTo(new DevicesGroup(), node);
  }

  public final void newTaskTemplate(Node node)
  {
    logDebug("new task template....");

    TaskTypeDialog taskDialog = new TaskTypeDialog(node);
    taskDialog.show(rootPanel);
  }

  public final void newFolder(Node node)
  {
    addNodeTo(new FolderNode(), node);
  }

  public final void newRule(Node node)
  {
    addNodeTo(new Rule(), node);
  }

  /**
   * True only when all nodes share one exact runtime class; subclasses count as different, and an
   * empty list gives false.
   */
  private static boolean sameClass(List<Node> nodes)
  {
    Set nodeClasses = new HashSet<>();
    for (Node node : nodes) {
      nodeClasses.add(node.getClass());
    }
    if (nodeClasses.size() == 1) {
      return true;
    }
    return false;
  }

  /**
   * Opens the properties dialog for hardware items, read-only when the user lacks control over any
   * of them. Each item's parent id is recorded before editing and handed to the apply listener.
   */
  public final void showPropertiesDialog(List<HardwareItem> items)
  {
    Map parentBackLink = new HashMap<>();
    Set classSet = new HashSet<>();
    for (HardwareItem item : items) {
      parentBackLink.put(item.id, item.parentId);
      classSet.add(item.getClass());
    }

    PropertiesDialog dialog = new PropertiesDialog(items, !canAccessAll(items));
    dialog.showWithListener(rootPanel, new PropertiesApplyListener(this, dialog, parentBackLink));
  }

  public final void ignoreDevices(List<Device> devices)
  {
    removeOrIgnoreDevices(devices, false);
  }

  public final void removeDevices(List<Device> devices)
  {
    removeOrIgnoreDevices(devices, true);
  }

  final void showInterdependentWarning()
  {
    Dialog.showErrorMessage("Selected set of devices contains ones that are interdependent. Please select set of devices that are independent topologically", rootPanel);
  }

  /**
   * Shared path for removing devices and moving them to the ignored folder. Nested selections are
   * refused. Managed devices require a forced confirmation; otherwise a plain confirmation counts
   * the devices.
   */
  private void removeOrIgnoreDevices(List<Device> devices, boolean remove)
  {
    if (client.hasNestedNodes(devices))
    {
      showInterdependentWarning();
      return;
    }
    RemoveDevicesListener listener = new RemoveDevicesListener(this, devices, remove);
    // Any managed device switches the prompt to the "Force" wording with the managed count.
    int managedDevices = 0;
    for (Device device : devices) {
      if (device.isManaged())
      {
        ++managedDevices;
      }
    }
    if (managedDevices != 0)
    {
      String s = "There are " + managedDevices + " managed device(s) in the selection, these should have been unmanaged first";

      Dialog.showConfirmation(s, "Force " + (remove ? "removal" : " moving to 'Ignored Devices' folder"), "Cancel", rootPanel, listener);

      return;
    }

    if (remove)
    {
      String s = "Remove " + devices.size() + " not-managed device(s) from topology?";
      Dialog.showConfirmation(s, "Remove", "Cancel", rootPanel, listener);
      return;
    }

    String s = "Move " + devices.size() + " not-managed device(s) to 'Ignored devices' folder?";
    Dialog.showConfirmation(s, "Move", "Cancel", rootPanel, listener);
  }

  public final void newChartSet(Node node)
  {
    addNodeTo(new FieldSet(), node);
  }

  public final void newUser(Node node)
  {
    addNodeTo(new User(), node);
  }

  public final void newRole(Node node)
  {
    addNodeTo(new Role(), node);
  }

  public final void addFirmware(Node node)
  {
    uploadFirmware(node);
  }

  /**
   * Lets the user pick firmware image files and uploads them on a FirmwareUploadThread under the
   * nearest ancestor that accepts Firmware.
   */
  public final void uploadFirmware(Node node)
  {
    if (uploading) {
      return;
    }
    // uploading is set before the chooser opens and cleared when it closes, so a second call
    // returns while the chooser is open; the upload thread itself is not covered.
    uploading = true;

    Firmware firmware = new Firmware();
    Node parent = node;
    // Walks up until a node accepts a Firmware child.
    while (!parent.canAddChild(firmware))
      parent = parent.getParent();

    JFileChooser fc = new JFileChooser();
    fc.setMultiSelectionEnabled(true);
    fc.setFileSelectionMode(0);

    // The chooser opens in the last used firmware folder when that path still exists.
    String pathStr = (String) client.getCurrentUser().getUiProperty("fwDialogLastUsedDirectoryPath");
    if (pathStr != null) {
      File path = new File(pathStr);
      if (path.exists()) {
        fc.setCurrentDirectory(path);
      }
    }

    // showDialog returns 0 when approved; the upload controller shows per-file progress before the
    // thread starts.
    if (fc.showDialog(((WidgetCanvas) rootPanel.getRoot()).getFrame(), "Select firmware image files") == 0)
    {
      File[] fileList = fc.getSelectedFiles();

      FileUploadProgressDialog.UploadItem[] uploadItems = uploadController.showUploadProgress(fileList, rootPanel);

      FileUploadProgressDialog pd = uploadController.getProgressDialog();
      new FirmwareUploadThread(this, fileList, pd, uploadItems, parent).start();
    }

    uploading = false;
  }

  /**
   * Returns the first firmware whose name equals name exactly, or null.
   */
  public final Firmware findFirmwareByName(String name)
  {
    for (Firmware fw : client.getFirmwareList()) {
      if (fw.getNodeName().equals(name)) {
        return fw;
      }
    }
    return null;
  }

  /**
   * Queues discovery from the node with topology resolving on and subnet descent off; the task
   * goes to addTask without initTaskForNodes, and multi is not used.
   */
  public final void discoverDevices(PlaceableNode node, boolean multi)
  {
    DiscoverTask task = new DiscoverTask();
    task.fromTopologyNodeId = node.id;
    task.resolveTopology = true;
    task.descendSubnets = false;
    addTask(task, false);
  }

  /**
   * Server managers pass at once; otherwise every item needs control permission, and an empty list
   * passes.
   */
  public final boolean canAccessAll(List<? extends HardwareItem> items)
  {
    User user = client.getCurrentUser();
    if (user.role.canManageServer)
    {
      return true;
    }
    boolean allSet = true;
    for (HardwareItem item : items)
      if (!item.hasControlPermission())
      {
        allSet = false;
        break;
      }
    return allSet;
  }

  public final boolean canManageServer()
  {
    User user = client.getCurrentUser();
    return user.role.canManageServer;
  }

  public final boolean canModifyItem(HardwareItem item)
  {
    User user = client.getCurrentUser();
    if ((user.role.canManageServer) || (item.hasControlPermission())) {
      return true;
    }
    return false;
  }

  public final boolean checkPrivilegesStrict(List<Device> devices)
  {
    return checkDevicePrivileges(devices, true);
  }

  public final boolean checkPrivileges(List<Device> devices)
  {
    return checkDevicePrivileges(devices, false);
  }

  /**
   * Shows an error and returns false when canAccessAll fails; strict only chooses the message
   * wording.
   */
  final boolean checkDevicePrivileges(List<Device> devices, boolean strict)
  {
    if (!canAccessAll(devices))
    {
      String desc = strict ? "Insufficient privileges to execute this task on selected set of devices" : "Insufficient privileges to perform this operation";

      Dialog.showErrorMessage(desc, rootPanel);

      return false;
    }

    return true;
  }

  /**
   * Checks run in order: privileges, firmware support, offline state, monitoring state. The first
   * failing check shows its message and stops. Only a clean selection queues a ConfigureTask.
   */
  public final void configureDevices(List<Device> devices)
  {
    if (!checkDevicePrivileges(devices, true))
      return;
    int unsupportedDevices = 0;
    int unmanagedDevices = 0;
    int offlineDevices = 0;
    List unmanagedDeviceObjects = new ArrayList<>();

    for (Device device : devices)
    {
      if (!device.canMassConfigure())
        ++unsupportedDevices;
      if (!device.isManaged()) {
        ++unmanagedDevices;
        unmanagedDeviceObjects.add(device);
      }
      if (device.isOffline()) {
        ++offlineDevices;
      }
    }
    // One unsupported device gives the version message; more give a count, for example "not
    // supported for 2 out of 5 selected devices".
    if (unsupportedDevices != 0)
    {
      String s = unsupportedDevices == 1 ? "Configuration is not supported for this airOS version." :
          "Configuration is not supported for " + unsupportedDevices + " out of " + devices.size() + " selected devices.";

      Dialog.showErrorMessage(s, rootPanel);
      return;
    }

    // A single offline device gets its own message; otherwise the count is reported, as in "There
    // are 2 offline device(s) selected".
    if (offlineDevices != 0)
    {
      if ((offlineDevices == 1) && (devices.size() == 1))
      {
        Dialog.showErrorMessage("Cannot configure a device that is offline", rootPanel);
        return;
      }
      String s = "There are " + offlineDevices + " offline device(s) selected. Please select a different set";

      Dialog.showErrorMessage(s, rootPanel);

      return;
    }
    // Unmanaged devices lead to an offer to start monitoring just those devices, not the whole
    // selection.
    if (unmanagedDevices != 0)
    {
      String s = "Monitoring on " + unmanagedDevices + " device(s) in the selected set is not started yet, it needs to be started to mass configure these devices";

      String s2 = "Start Monitoring " + unmanagedDevices + " Devices";
      if (devices.size() == 1) {
        s = "Monitoring on this device is not started yet, it needs to be started to mass configure it";

        s2 = "Start Monitoring Device";
      }

      Dialog.showConfirmation(s, s2, "Cancel", rootPanel, new ManageDevicesAction(this, unmanagedDeviceObjects));

      return;
    }

    addTask(new ConfigureTask().initTaskForNodes(devices, client, false), false);
  }

  public final void rebootDevices(List<Device> devices, boolean inGroup)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    addTask(new RebootTask().initTaskForNodes(devices, client, false), false);
  }

  /**
   * Only devices that SyncLocationTask.filterSyncable keeps are privilege-checked; an empty list
   * or no syncable devices shows an error.
   */
  public final void syncLocation(List<Device> devices, boolean inGroup)
  {
    if (devices.size() == 0)
    {
      Dialog.showErrorMessage("No devices selected", rootPanel);
      return;
    }
    List syncable = SyncLocationTask.filterSyncable(devices);
    if (syncable.size() == 0)
    {
      Dialog.showErrorMessage("Location sync is not required or not applicable for selected devices", rootPanel);

      return;
    }

    if (!checkDevicePrivileges(syncable, true)) {
      return;
    }
    // The task is built from the full device list, with the last initTaskForNodes argument true.
    addTask(new SyncLocationTask().initTaskForNodes(devices, client, true), false);
  }

  public final void reconnectDevices(List<Device> devices, boolean inGroup)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    addTask(new ReconnectTask().initTaskForNodes(devices, client, false), false);
  }

  public final void pingDevices(List<Device> devices, boolean inGroup)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    addTask(new PingTask().initTaskForNodes(devices, client, false), false);
  }

  private static boolean allLegacyDevices(List<Device> devices)
  {
    for (Device device : devices) {
      if (!device.isLegacyDevice()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Counts devices that are legacy or on a legacy platform; any such device rejects the whole
   * selection.
   */
  public final void runSpeedTest(List<Device> devices, boolean inGroup)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    int nonLegacyDevices = 0;
    for (Device device : devices)
    {
      if ((!device.isLegacyDevice()) &&
          (!PlatformCatalog.isLegacyPlatform(device.getPlatform())))
        continue;
      ++nonLegacyDevices;
    }
    if (nonLegacyDevices > 0)
    {
      Dialog.showErrorMessage("Selection contains devices which does not support speed test!", rootPanel);

      return;
    }

    addTask(new SpeedTask().initTaskForNodes(devices, client, false), false);
  }

  /**
   * After a strict privilege check, a multi-device selection with devices directly in an unplaced
   * folder asks for confirmation, with the count in the warning. Single devices and fully placed
   * selections start at once.
   */
  public final void updateFirmware(List<Device> devices)
  {
    if (!checkDevicePrivileges(devices, true)) {
      return;
    }
    if (devices.size() > 1)
    {
      boolean onlyPlaceableDevices = true;
      int unplacedDevices = 0;
      for (Device device : devices)
      {
        if ((device.parent instanceof UnplacedDevicesFolder))
        {
          onlyPlaceableDevices = false;
          ++unplacedDevices;
        }
      }

      if (onlyPlaceableDevices)
      {
        addTask(new UpdateFirmwareTask().initTaskForNodes(devices, client, false), false);
        return;
      }
      String s = "Warning: selection contains " + unplacedDevices + " not placed device(s). Wrong firmware update order might cause devices to become inaccessible. Continue at your own risk.";

      Dialog.showConfirmation(s, "Continue", "Cancel", rootPanel, new UpdateFirmwareListener(this, devices));

      return;
    }

    addTask(new UpdateFirmwareTask().initTaskForNodes(devices, client, false), false);
  }

  public static void addFooter(Container2 rootPanel)
  {
    GLColor color = new GLColor(0.4F, 0.4F, 0.4F);

    // Debug mode uses larger paddings (32 by 16 instead of 25 by 6).
    int padHorizontal = Widget.debugEnabled ? 32 : 25;
    int padVertical = Widget.debugEnabled ? 16 : 6;

    rootPanel.addWithValue(new TextField(AirServerLauncher.serverVersion).<TextField>setColor(color).setAlignment(0),
        new AttachmentData(3, padHorizontal, padVertical));

    rootPanel.addWithValue(new TextField("Sample Systems Ltd. Copyright 2009-2016 All Rights Reserved.").<TextField>setColor(color).setAlignment(0),
        new AttachmentData(4, padHorizontal, padVertical));
  }

  /**
   * Creates an instance with the no-argument constructor; any failure is wrapped in a
   * RuntimeException.
   */
  public static <T> T newInstance(Class aClass)
  {
    try
    {
      return (T) aClass.newInstance();
    } catch (Throwable x) {
      throw new RuntimeException(x);
    }
  }

  public final void setLiveView(LiveView b)
  {
    liveView = b;
  }

  public final SimpleDateFormat getDateFormat()
  {
    return dateFormat;
  }

  public final ListPanel getPanelRoot()
  {
    return listPanel;
  }

  protected static void logDebug(String message)
  {
    Loggers2.uiLog.debug(message);
  }

  protected static void logError(String message, Throwable x)
  {
    Loggers2.uiLog.error(message, x);
  }

  // the event lists under the widget read the merged segments again
  final void showWidget(Widget widget)
  {
    if (widget instanceof DeviceEventsView)
    {
      ((DeviceEventsView) widget).reload();
    }
    else if (widget instanceof Container2)
    {
      // The child list is copied before recursing, so a reload that changes the children does not
      // disturb the loop.
      for (Widget child : new ArrayList<Widget>(((Container2) widget).children))
      {
        showWidget(child);
      }
    }
  }

  public final Container2 getRootPanel()
  {
    return rootPanel;
  }

  public final void setChartPanel(ChartPanel y)
  {
    chartPanel = y;
  }

  public final GroupsTracker getLayoutState()
  {
    return groupsTracker;
  }

  public final int getViewMode()
  {
    return viewMode;
  }

  public final void setViewMode(int viewMode)
  {
    this.viewMode = viewMode;
  }

  public final FileUploadController getCurrentViewHolder()
  {
    return uploadController;
  }

  public final void setUploadController(FileUploadController y)
  {
    uploadController = y;
  }

  public final TreeNodeWatcher getTreeModel()
  {
    return treeWatcher;
  }

  public final void setTreeWatcher(TreeNodeWatcher ad)
  {
    treeWatcher = ad;
  }

  public final Point getTooltipPoint()
  {
    return tooltipPoint;
  }

  public final void setTooltipPoint(Point ae)
  {
    tooltipPoint = ae;
  }

  public final void setDetailView(Widget af)
  {
    detailView = af;
  }

  public final NodeCallback getFirmwareSource()
  {
    return firmwareSource;
  }

  public final void setFirmwareSource(NodeCallback rn1)
  {
    firmwareSource = rn1;
  }

  /**
   * Stores the root of the given container rather than the container itself, and adds the reset
   * listener to the container.
   */
  public final void setRootPanel(Container2 ch)
  {
    rootPanel = (Container2) ch.getRoot();
    ch.addInputListener(new ResetPanelListener(this));
  }

  public final ClientConfigSet getUserSettingsView()
  {
    return clientConfig;
  }

  public final void setClientConfig(ClientConfigSet v)
  {
    clientConfig = v;
  }

  /**
   * Records, for every SubdivisionNode in the subtree, whether groupTree currently shows it
   * expanded.
   */
  private void refreshGroupExpansion(Node node)
  {
    if ((node instanceof SubdivisionNode)) {
      GroupsTracker.setNodeExpanded((SubdivisionNode) node, groupTree.isExpanded(node));
    }

    for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext(); ) {
      Node n = (Node) iterator.next();
      refreshGroupExpansion(n);
    }
  }

  /**
   * Applies the stored split positions and video mode for the current tab. Keys carry the tab key,
   * so the Live tab reads "ui_vdofstv1". Defaults are 230 and 320 pixels and video mode off.
   */
  private void restoreLayout()
  {
    mainSplit.setPosition(getUserSettingOr(new StringBuilder("ui_vdofs").append(getTabKey()).toString(), Integer.valueOf(230)).intValue());

    devicePanelSplit.setPosition(getInstance().getUserSettingOr(new StringBuilder("ui_hdofs").append(getTabKey()).toString(), Integer.valueOf(320)).intValue());

    boolean videoMode = getUserSettingOr(new StringBuilder("ui_tvmx").append(getTabKey()).toString(), Boolean.valueOf(false)).booleanValue();

    devicePanelSplit.setCollapsed(true, videoMode);
    mainSplit.setCollapsed(false, videoMode);
    rootPanel.relayout();
  }

  /**
   * Each call makes a new empty panel and remembers it as emptyPanel.
   */
  private Widget createEmptyPanel()
  {
    emptyPanel = new Container2();
    return emptyPanel;
  }

  protected final void showUserMenu(Widget actionsBox, Point location)
  {
    Menu menu = new Menu();
    menu.addItemByPath("Edit User Settings", null, new EditUserSettingsAction(this));
    menu.addEmptyItem();
    menu.addItemByPath("Logout", null, new LogoutAction(this));

    menu.showFrom(actionsBox, location, 0);
  }

  /**
   * Opens the current user's own panel in edit mode inside a resizable 1100 by 590 dialog.
   */
  protected final void showUserEditDialog()
  {
    User user = client.getCurrentUser();
    TaskEditorBase editor = NodePanelFactory.createPanel(user);
    editor.setNodes(user.getAsList());
    editor.setEditing(true);
    editor.rebuild();
    editor.setDialog(true);

    Dialog cl = new Dialog("Edit " + user.getNodeName());
    cl.addBox(0, 0);
    cl.center();
    cl.enableResizing(true);
    cl.applyEnabled(true);
    GridBagProps cell = cl.addWithResult(editor);

    cell.ipadX = 3;
    cell.fill = 3;
    Size size = new Size(1100, 590);
    cl.setSize(size);

    cl.showAt(tabBorderPanel, size.width, size.height);
  }

  private void updateDockIcon()
  {
    String dev = getUserSettingOr("devp_s", "t|s-h-0.5-0.5|c-h-0.3-0.5");
    // A spec starting with 'd' means the panel is shown docked, so the button offers to undock.
    // Only users with the advanced UI have the dock buttons (setupDockButtons()).
    boolean visible = dev.charAt(0) == 'd';
    SplitPaneButton fb = dockButton;
    if (fb == null)
      return;
    fb.iconPath = (visible ? "artwork/undock_icon.png" : "artwork/dock_icon.png");
  }

  /**
   * For example tab 1 gives "tv1"; every per-tab layout key is suffixed with it.
   */
  final String getTabKey()
  {
    return new StringBuilder("tv").append(tabs.getSelectedIndex()).toString();
  }

  /**
   * Puts a dock-settings button and the dock or undock toggle into devicePanelSplit's button area,
   * then picks the toggle's icon from the stored spec.
   */
  private void setupDockButtons()
  {
    List actions = new ArrayList<>();
    actions.add(new SplitPaneButton("artwork/dock_settings_icon.png",
                                   new DockSettingsListener(this)));

    dockButton = new SplitPaneButton("artwork/undock_icon.png",
                                   new UndockListener(this));

    actions.add(dockButton);
    devicePanelSplit.setCompactGap(5);
    devicePanelSplit.setCompactSpacing(5);

    devicePanelSplit.setChildren(actions);
    updateDockIcon();
  }

  /**
   * Collapses or restores the device panel and navigation split in an animation, and saves the new
   * state per tab under "ui_tvmx".
   */
  public final void toggleVideoMode()
  {
    stopChartUpdates();

    // A hidden pane means video mode is on now, so this call turns it off.
    boolean minimized = devicePanelSplit.hasHiddenPane();

    // Current positions are stored as base positions before animating, so restoring returns to
    // them.
    mainSplit.setBasePosition(mainSplit.getPosition());
    devicePanelSplit.setBasePosition(devicePanelSplit.getPosition());

    setUserProperty(new StringBuilder("ui_tvmx").append(getTabKey()).toString(), Boolean.valueOf(!minimized));

    scheduleUpdate();

    devicePanelSplit.animateToggle(true, !minimized);
    mainSplit.animateToggle(false, !minimized);

    // VideoModeListener runs through Animator2 for the toggle.
    Animator2.startAnimation(new VideoModeListener(this), 300L, 10L);
  }

  /**
   * Shows the view for a tab. The current view is removed from whichever split holds it, the new
   * view is created when missing, and it is inserted in the same place. The list panel's selection
   * is synced with the topology tree for tab 0.
   */
  void switchTab(int index)
  {
    // An index past the last tab is clamped, for example 2 becomes 1 when the Log tab is absent.
    if (index >= tabs.getTabCount())
    {
      index = tabs.getTabCount() - 1;
    }
    // stopChartUpdates collapses the alerts panel before the swap.
    stopChartUpdates();
    tabs.selectTab(index);

    // In the docked layout the view is devicePanelSplit's first pane; otherwise it is mainSplit's
    // second pane.
    if (devicePanelDocked)
    {
      devicePanelSplit.remove(devicePanelSplit.getFirstPane());
    }
    else
    {
      mainSplit.remove(mainSplit.getSecondPane());
    }

    Container2 panel;
    if (index == 0)
    {
      // Tab 0 also makes sure the live view exists and stops its animation while the list is
      // shown.
      if (listPanel == null) {
        createListPanel();
        views.set(0, listPanel);
      }
      panel = listPanel;
      searchBox.setVisible(false);
      if (liveView == null)
      {
        User user = client.getCurrentUser();
        createLiveView(user.liveViews.get(0), "x");
        views.set(1, liveView);
      }
      liveView.setLiveAnimation(false);
    }
    else if (index == 1)
    {
      if (liveView == null)
      {
        User user = client.getCurrentUser();
        createLiveView(user.liveViews.get(0), "x");
        views.set(1, liveView);
      }
      searchBox.setVisible(true);
      panel = liveView;
    }
    else
    {
      // Any higher index opens the events tab, stored in the last views slot with key prefix
      // "lgvp_".
      if (eventsTab == null) {
        eventsTab = new EventsTab();
        eventsTab.keyPrefix = "lgvp_";
        views.set(views.size() - 1, eventsTab);
      }
      panel = eventsTab;
    }

    // The outgoing view is cleared with clearRemoved and the incoming one is marked with
    // markRemoved after insertion.
    currentView.clearRemoved();
    currentView = panel;

    // Every view placed here must implement NodeCallback, or this cast fails.
    this.firmwareSource = (NodeCallback) currentView;
    if (devicePanelDocked) {
      devicePanelSplit.insertAt(currentView, 0);
      devicePanelSplit.relayout();
    } else {
      mainSplit.add(currentView);
      mainSplit.relayout();
    }
    currentView.markRemoved();
    currentView.select();

    // When the topology tree has a selection, the list shows the shared parent if all selected
    // nodes share one. Otherwise, or for the root, it shows the unfiltered list, but only when a
    // selection is pending. The selection is then copied into the list.
    if (index == 0) {
      if (!topologyTree.getSelectedNodes().isEmpty()) {
        Object firstSelected = topologyTree.getSelectedNodes().iterator().next();
        // Only a pending selection changes which node the list shows; the selection copy below
        // happens either way.
        if (pendingNodeSelection)
        {
          if (!(firstSelected instanceof TopologyRoot)) {
            boolean sameParent = true;
            Node parent = ((Node) firstSelected).getParent();
            for (Object n : topologyTree.getSelectedNodes()) {
              if (((Node) n).getParent() != parent) {
                sameParent = false;
                break;
              }
            }

            if (sameParent) {
              listPanel.showNode(parent, null);
            }
            else
            {
              listPanel.showNode((Node) null, (NodeFilter) null);
            }
          }
          else
          {
            listPanel.showNode((Node) null, (NodeFilter) null);
          }
        }

        // The list's selection is replaced with the topology selection, and each node is scrolled
        // into view.
        listPanel.getTreeView().clearSelected();
        for (Object node : topologyTree.getSelectedNodes())
        {
          listPanel.getTreeView().addSelected(node);
          listPanel.getTreeView().scrollIntoView(node);
        }
        pendingNodeSelection = false;
      }
      listPanel.select();
    }

    updateLiveToolbar();

    // Focus goes to the list tree on tab 0 and to the tree watcher on tab 1; the Log tab sets no
    // focus here.
    if (index == 0)
    {
      listPanel.getTreeView().select();
      return;
    }
    if (index == 1) {
      treeWatcher.select();
    }
  }

  /**
   * Clamps the index, stores it as "ui_aati" for the next start, and switches the view.
   */
  private void setTabIndexAndSave(int i)
  {
    if (i >= tabs.getTabCount())
    {
      i = tabs.getTabCount() - 1;
    }
    tabs.selectTab(i);
    setUserProperty("ui_aati", Integer.valueOf(i));
    scheduleUpdate();

    switchTab(i);
    // Split positions are stored per tab, so the new tab's layout is applied after the switch.
    restoreLayout();
    rootPanel.relayout();
  }

  public final boolean isVideoMode()
  {
    return getUserSettingOr(new StringBuilder("ui_tvmx").append(getTabKey()).toString(), Boolean.valueOf(false)).booleanValue();
  }

  /**
   * The list panel starts hidden, and its tree view gets the token "listPanel".
   */
  private Widget createListPanel()
  {
    listPanel = new ListPanel();

    listPanel.setVisible(false);

    listPanel.getTreeView().setToken("listPanel");

    return listPanel;
  }

  /**
   * Only collapses the alerts panel, and only once it exists.
   */
  public final void stopChartUpdates()
  {
    if (alertsPanel != null) {
      alertsPanel.collapse();
    }
  }

  /**
   * Builds the accordion with the topology tree (visible-node model) and the group tree (plain
   * node model), both using one selection color for selected and alternating rows. treeWatcher
   * starts on the topology tree.
   */
  private Widget buildNavigationPanel() {
    tabBar = new AnimatedTabBar();
    topologyTree = new SelectionHandler();
    topologyTree.setModel(new VisibleNodeTreeModel(client.getTopologyRoot()));
    topologyTree.setSelectionColor(GLColor.fromRgb(16119285));
    topologyTree.setAltRowColor(topologyTree.getSelectionColor());
    groupTree = new SelectionHandler();
    groupTree.setModel(new NodeTreeModel(client.getGroupsNode()));
    groupTree.setSelectionColor(topologyTree.getSelectionColor());
    groupTree.setAltRowColor(topologyTree.getSelectionColor());
    topologySection = tabBar.addTab("Network Topology", topologyTree);
    groupSection = tabBar.addTab("Device Groups", groupTree);

    treeWatcher = topologyTree;

    tabBar.selectInitialTab(0);
    topologyTree.reveal(client.getTopologyRoot());
    groupTree.clearAndReset();
    groupSection.addListener(new TreeSelectAction(this));
    groupSection.addListener(new TreeSelectListener2(this));
    topologySection.addListener(new ExpandListener(this));

    topologySection.addListener(new CollapseListener(this));

    return tabBar;
  }

  /**
   * A hidden or missing list panel first triggers switchTab(0), which creates and shows it, before
   * the filter is applied.
   */
  private void showList(NodeFilter filter)
  {
    if ((listPanel == null) || (!this.listPanel.isVisible()))
    {
      switchTab(0);
    }
    listPanel.showNode((Node) null, filter);
  }

  /**
   * Replaces the connection's callback with a DeferredRunner for the container; nothing happens
   * without a connection.
   */
  public final void installNodeCallback(Container2 ch)
  {
    RpcClient connection = client.connection;
    if (connection != null)
    {
      DeferredRunner callback = new DeferredRunner(this, ch);
      connection.callback = callback;
    }
  }

  /**
   * Always sets the pending flag and returns true, whatever flag is passed.
   */
  static boolean markSelectionPending(MainController controller, boolean flag)
  {
    controller.pendingNodeSelection = true;
    return true;
  }

  static void reloadNodePanel(MainController controller, Node node)
  {
    // Server settings, users and roles need canManageServer. Any other node is edited without a
    // check.
    if (!(node instanceof ServerSettings) && !(node instanceof User) && !(node instanceof Role)
        || controller.client.getCurrentUser().role.canManageServer)
    {
      if (controller.nodePanel != null)
      {
        controller.nodePanel.beginEditing();
      }
      return;
    }
    Dialog.showErrorMessage("Insufficient privileges to perform this operation", controller.rootPanel);
  }

  static void confirmRemoveThirdparty(MainController controller, List list)
  {
    if (controller.client.hasNestedNodes(list))
    {
      controller.showInterdependentWarning();
      return;
    }
    String s = "Remove " + list.size() + " third-party/planned device(s) from topology?";
    Dialog.showConfirmation(s, "Remove", "Cancel", controller.rootPanel, new RemoveThirdpartyListener(controller, list));
  }

  /**
   * Queues a malware task over the list after a strict privilege check; clean is passed to
   * CleanMalwareTask.
   */
  static void runMalwareTask(MainController controller, List list, boolean clean)
  {
    if (controller.checkDevicePrivileges(list, true))
    {
      controller.addTask(new CleanMalwareTask(clean).initTaskForNodes(list, controller.client, true), false);
    }
  }

  /**
   * Each node's children are moved to that node's own parent. Hardware items go through addItemWithParent
   * and other nodes through addParentLink, all in the caller's update.
   */
  static void moveChildrenToParent(MainController controller, List list, NodeUpdate update)
  {
    Iterator iterator = list.iterator();
    while (iterator.hasNext())
    {
      Node node = (Node) iterator.next();
      for (Iterator children = node.getChildren().iterator(); children.hasNext();)
      {
        Node child = (Node) children.next();
        if (child instanceof HardwareItem)
        {
          update.addItemWithParent((HardwareItem) child, node.parent.id);
          continue;
        }
        update.addParentLink(child, node.parent.id);
      }
    }
  }

  static void selectTabAndSave(MainController controller, int i)
  {
    controller.setTabIndexAndSave(i);
  }

  // true schedules the open task page, false starts it now
  public final void setTaskMode(boolean schedule)
  {
    alertsPanel.taskView.applyEnabled(schedule);
  }

  // the edited copies are dropped; saved nodes are shown again as stored
  public final void discardNodes(List<Node> nodes)
  {
    List<Node> stored = new ArrayList<Node>();
    for (Node node : nodes)
      if (node.isSaved())
        stored.add(client.<Node>getNode(node.id));
    // When no saved node remains, the detail pane gets a fresh empty panel instead of a node
    // panel.
    if (stored.isEmpty())
      showDetailPanel((Container2) createEmptyPanel());
    else
      showNodeDetails(stored);
  }

  /**
   * Forgets nodePanel only when the given widget is that panel.
   */
  public final void removeTask(Widget widget)
  {
    if (nodePanel == widget)
      nodePanel = null;
  }

  public final ChartPanel getChartPanel()
  {
    return chartPanel;
  }
}
