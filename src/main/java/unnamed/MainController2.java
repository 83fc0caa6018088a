/*
 * Runs the client's login and device-discovery flow on a widget canvas. startup chooses between
 * saved and default connection settings, then builds either a plain login panel or a three-step
 * wizard (login, discover devices, finish); submitLogin checks the form and logs in on a new
 * thread. After login, buildDiscoveryPanel shows device counters, a scan panel and a device table,
 * and startScan and startTopologyResolution submit DiscoverTask objects to the server session.
 * Progress, authentication requests and completion come back through handleTaskProgress,
 * handleAuthRequest and the on…Finished helpers, which update the table, counters and buttons.
 * closeSession clears the canvas, saves task and wizard state, and returns control to
 * MainController.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public final class MainController2
{
  protected volatile boolean running;
  
  File appDir;
  protected ClientSession server;
  /**
   * Holds the login form's values; startup replaces it entirely when it reads the saved settings
   * file, and only saveClientSettings writes it back to disk.
   */
  protected ClientConfigSet clientSettings = new ClientConfigSet();
  protected CanvasProvider context;
  private File settingsFile;
  /**
   * Set by startup when the setup file is at least as new as the saved settings or no settings
   * file exists; it selects the wizard layout, the larger frame and a right inset on the welcome
   * title.
   */
  private boolean useDefaults = false;
  static final GLColor backgroundColor = GLColor.fromRgb(0xFFDDDD);
  static final GLColor panelColor = GLColor.fromRgb(0xDDF4FF);
  StepIndicator stepper;
  WidgetCanvas rootPanel;
  private TabbedPanel loginForm;
  TextField usernameField;
  TextField passwordField;
  TextField sshPasswordField;
  TextField sshUserField;
  TextField sshPortField;
  private CheckBox savePasswordBox;
  CheckBox monitorBox;
  CheckBox descendBox;
  private Button2 loginButton;
  TextBlock statusLabel;
  ColoredPanel progressPanel;
  private TextBlock offlineCountLabel;
  private TextBlock onlineCountLabel;
  TextBlock authenticatedLabel;
  private TextBlock totalCountLabel;
  StatusSpinnerView discoveryStatus;
  StatusSpinnerView topologyStatus;
  Button2 scanButton;
  Button2 stopButton;
  Button2 resolveButton;
  TextField ipRangeField;
  Button2 finishButton;
  ComboBox scanModeSelector;
  int scanCounter = 0;
  Container2 deviceListPanel;
  private Container2 contentPanel;
  private BoxPanel shadowBox;
  /**
   * Task most recently submitted by startScan or startTopologyResolution; handleTaskProgress reads
   * its scanType and numToScan, and closeSession saves the current user only when one was started.
   */
  DiscoverTask currentTask;
  int taskId;
  private DeviceList deviceList;
  private TreeList deviceTable;
  /**
   * Grows by one for each device reported to handleTaskProgress, so timeSeqId records the order in
   * which devices arrived while this controller lives.
   */
  private int timeSeqCounter = 0;
  /**
   * Ids from the latest authentication request that the server resolved to a device; filled by
   * handleAuthRequest, emptied by skipAuthentication and submitCredentials, and subtracted from
   * the online count in onResolutionFinished.
   */
  Set<Integer> authRequestedIds = Collections.synchronizedSet(new HashSet());
  
  /**
   * Only keeps the provider and its canvas; nothing is built until startup runs.
   */
  public MainController2(CanvasProvider canvasProvider)
  {
    this.context = canvasProvider;
    this.rootPanel = canvasProvider.getCanvas();
  }
  
  protected static void log(String message)
  {
    Loggers2.clientLog.debug(message);
  }
  
  /**
   * Lays the login form into parent, which is the wizard stepper when useDefaults is set and a
   * plain container otherwise: logo and content column at fixed points, a hidden status panel,
   * then server, username, password and save-password rows and a Login button that every input
   * names as its default button.
   */
  private void buildLoginPanel(Container2 parent)
  {
    ImageBlock logoImage = new ImageBlock("artwork/ubntnew_ac2.png");
    parent.addWithValue(logoImage, new AttachmentData(1, new Point(40, 50)));
    Container2 contentColumn = new Container2();
    contentColumn.addBox(0, 0);
    parent.addWithValue(contentColumn, new AttachmentData(1, new Point(225, 50)));
    GridBagProps props = contentColumn.addWithResult(new ImageBlock("artwork/ubntnew_title-welcome.png"));
    props.anchor = 2;
    // Only the wizard layout gives the title a right inset of 70.
    props.insetRight = (this.useDefaults ? 70 : 0);
    props.setOverridenHeight(55);
 
    this.statusLabel = new TextBlock("");
    this.statusLabel.setFontSize(4);
    this.statusLabel.setColor(GLColor.fromRgb(0x211F20));
    
    this.progressPanel = new ColoredPanel(backgroundColor);
    this.progressPanel.addBox(0, 10);
    this.progressPanel.addWithResult(new ChildGroup(5, this.statusLabel));
    props = contentColumn.addWithResult(this.progressPanel);
    props.newRow = true;
    props.fill = 1;
    props.anchor = 3;
    props.insetLeft = 10;
    props.setOverridenHeight(40);
    // Starts hidden; statusLabel stays in a field so later status messages can be written into it.
    this.progressPanel.setVisible(false);
    
    Container2 loginFields = new Container2();
    loginFields.addBox(0, 6);
    TextBlock serverLabel = new TextBlock("Server");
    serverLabel.setFontSize(3);
    GridBagProps serverLabelProps = loginFields.addWithResult(serverLabel);
    serverLabelProps.anchor = 2;
    
    this.loginForm = new TabbedPanel();
    this.loginForm.addChangeListener(new ClientStateUpdater(this));
    
    // With saved entries, each becomes a selector choice, the first is selected and its label
    // copied into the editable text; with none, the text comes from the current entry's label.
    if (this.clientSettings.entries.size() > 0)
    {
      ConfigEntry firstEntry = null;
      for (ConfigEntry entry : this.clientSettings.entries)
      {
        this.loginForm.content.addItem(entry.label, entry);
        if (firstEntry == null) {
          firstEntry = entry;
        }
      }
      if (firstEntry != null)
      {
        this.loginForm.content.selectByValue(firstEntry);
        if (this.loginForm.content.getSelectedItem() != null) {
          this.loginForm.tabBar.setText(this.loginForm.content.getSelectedItem().label);
        }
      }
    }
    else
    {
      String str2 = this.clientSettings.current.label;
      this.loginForm.tabBar.setText(str2);
    }
    TabbedPanel serverSelector = this.loginForm;
    // Fixes the selector width at 245 to match the text fields, keeping its height; relayout
    // applies the new size.
    serverSelector.size = new Size(245, serverSelector.size.height);
    serverSelector.relayout();
    loginFields.addWithResult(this.loginForm);
    TextBlock usernameLabel = new TextBlock("Username");
    usernameLabel.setFontSize(3);
    props = loginFields.addWithResult(usernameLabel);
    props.newRow = true;
    props.anchor = 2;
    this.usernameField = new TextField();
    this.usernameField.setWidth(245);
    this.usernameField.setText(this.clientSettings.current.id);
    loginFields.addWithResult(this.usernameField);

    TextBlock passwordLabel = new TextBlock("Password");
    passwordLabel.setFontSize(3);
    props = loginFields.addWithResult(passwordLabel);
    props.newRow = true;
    props.anchor = 2;
    this.passwordField = new TextField();
    this.passwordField.setSecret(true);
    // Prefilled from current.url only when enabled (the saved Save Password choice) is true,
    // otherwise empty; submitLogin stores the typed password back through setUrl.
    this.passwordField.setText(this.clientSettings.enabled ? this.clientSettings.current.url : "");
    this.passwordField.setWidth(245);
    loginFields.addWithResult(this.passwordField);
    
    // Empty text blocks fill the label column so the checkbox and button line up under the fields.
    props = loginFields.addWithResult(new TextBlock(""));
    props.newRow = true;
    props.anchor = 2;
    this.savePasswordBox = new CheckBox("Save Password", this.clientSettings.enabled);
    
    props = loginFields.addWithResult(this.savePasswordBox);
    props.anchor = 2;
    props = loginFields.addWithResult(new TextBlock(""));
    props.newRow = true;
    props.anchor = 2;
    this.loginButton = new Button2("Login");
    this.loginForm.tabBar.setDefaultButton(this.loginButton);
    this.usernameField.setDefaultButton(this.loginButton);
    this.passwordField.setDefaultButton(this.loginButton);
    this.savePasswordBox.setDefaultButton(this.loginButton);
    this.loginButton.setWidth(70);
    props = loginFields.addWithResult(this.loginButton);
    props.anchor = 2;
    props = contentColumn.addWithResult(loginFields);
    props.newRow = true;
    props.anchor = 2;
    
    this.loginButton.addChangeListener(new RefreshHandler(this));
    // focus the first field that still needs input
    if (this.loginForm.tabBar.getText().isEmpty()) {
      this.loginForm.select();
      return;
    }
    // Example: a saved username with a blank password moves focus to the password box; in every
    // other case with a server text, the username box gets focus.
    if ((!this.usernameField.isEmpty()) && (this.passwordField.isEmpty())) {
      this.passwordField.select();
      return;
    }
    this.usernameField.select();
  }
  
  /**
   * One pass over deviceList counts access points into j and all other devices into k. Example: 5
   * devices, 2 of them access points, show 5 found, 3 under Stations (offlineCountLabel) and 2
   * under Access Points (onlineCountLabel). Authenticated is reset to 0 here; onResolutionFinished
   * writes the real value.
   */
  private void updateDeviceCounts() {
    int i = this.deviceList.size3();
    int j = 0;
    int k = 0;
    for (int m = 0; m != i; m++)
    {
      Device device = (Device)this.deviceList.getItem(m);
      if (device.isAccessPoint()) {
        j++;
      } else {
        k++;
      }
    }
    this.totalCountLabel.setText(String.valueOf(i));
    this.onlineCountLabel.setText(String.valueOf(j));
    this.offlineCountLabel.setText(String.valueOf(k));
    this.authenticatedLabel.setText("0");
  }
  
  /**
   * Switches the wizard to step 1 and marks the current view holder suspended until
   * onResolutionFinished or closeSession clears it. Builds the counters, scan panel, device table
   * and Finish button, then fills the counters.
   */
  public final void buildDiscoveryPanel()
  {
    MainController.getInstance().getCurrentViewHolder().suspended = true;
    // Created before the table because the name column uses it as its renderer.
    this.nodeListener = new DefaultRowRenderer(this, this.server);
    // A null stepper means startup took the plain-login branch, so the login container is disposed
    // and replaced by the wizard in the 1100×700 frame.
    if (this.stepper == null)
    {
      applyFrameSize(true);
      this.contentPanel.disposeChildren();
      
      buildDiscoverWizard();
    }
    this.stepper.setActiveIndex(1);
    
    ImageBlock radarImage = new ImageBlock("artwork/ubntnew_radar-big.png");
    this.stepper.addWithValue(radarImage, new AttachmentData(1, new Point(40, 50)));
    
    Container2 contentColumn = new Container2();
    contentColumn.addBox(0, 0);
    this.stepper.addWithValue(contentColumn, new AttachmentData(1, new Point(225, 50)));
    
    GridBagProps props = contentColumn.addWithResult(new ImageBlock("artwork/ubntnew_title-discovery.png"));
    props.anchor = 2;
    props.insetRight = 20;
    props.setOverridenHeight(65);
    ColoredPanel countsPanel = new ColoredPanel(GLColor.OFF_WHITE);
    countsPanel.addBox(12, 5);
    // Header row; the value labels below are added in the order total, offline, online,
    // authenticated, so each sits under Devices Found, Stations, Access Points and Authenticated
    // respectively.
    countsPanel.addWithResult(new TextBlock("Devices Found"));
    countsPanel.addWithResult(new TextBlock("Stations"));
    countsPanel.addWithResult(new TextBlock("Access Points"));
    countsPanel.addWithResult(new TextBlock("Authenticated"));
    
    this.totalCountLabel = new TextBlock("");
    this.totalCountLabel.setFontSize(7);
    this.totalCountLabel.setColor(GLColor.fromRgb(0x006699));
    props = countsPanel.addWithResult(this.totalCountLabel);
    props.newRow = true;
    
    this.offlineCountLabel = new TextBlock("");
    this.offlineCountLabel.setFontSize(7);
    this.offlineCountLabel.setColor(GLColor.fromRgb(0x006699));
    countsPanel.addWithResult(this.offlineCountLabel);
    
    this.onlineCountLabel = new TextBlock("");
    this.onlineCountLabel.setFontSize(7);
    this.onlineCountLabel.setColor(GLColor.fromRgb(0x006699));
    countsPanel.addWithResult(this.onlineCountLabel);
    
    this.authenticatedLabel = new TextBlock("");
    this.authenticatedLabel.setFontSize(7);
    this.authenticatedLabel.setColor(GLColor.fromRgb(0x009900));
    countsPanel.addWithResult(this.authenticatedLabel);
    
    props = contentColumn.addWithResult(countsPanel);
    props.newRow = true;
    props.anchor = 2;
    props.fill = 1;
    props.insetRight = 120;
    props = contentColumn.addWithResult(new DividerLine());
    props.newRow = true;
    props.fill = 1;
    props.insetRight = 120;
    this.deviceListPanel = new Container2();
    this.deviceListPanel.setLayout(new FirstChildLayout());
    // buildScanPanel assigns scanButton and resolveButton, so it must run before the styling below
    // reads them; the first panel is always broadcast mode 0.
    this.deviceListPanel.add(buildScanPanel(0));
    
    props = contentColumn.addWithResult(this.deviceListPanel);
    props.newRow = true;
    props.anchor = 2;
    props.insetTop = 25;
    props.insetRight = 120;
    
    BoxPanel tableBox = new BoxPanel("artwork/ubntnew_left_shadow_9.png");
    tableBox.addBox(0, 0);
    this.deviceList = new PlaceholderView(this);
    // The table starts from the server's copy of known devices, so devices appear before any scan
    // has run.
    this.deviceList.setNodes((List)this.server.copyDevices());
    // Already-online devices give Scan style 0 and Resolve style 1; otherwise the styles swap and
    // Resolve is disabled.
    if (this.server.getOnlineDevices().size() > 0) {
      this.scanButton.setStyle(0);
      this.resolveButton.setStyle(1);
    } else {
      this.scanButton.setStyle(1);
      this.resolveButton.setStyle(0);
      this.resolveButton.setDisabled(true);
    }
    this.deviceTable = new TreeList(this.deviceList);
    this.deviceTable.hideHeader(true);
    TableColumn nameColumn = new TableColumn("nodeName", "Device Name", 230);
    nameColumn.sortable = false;
    nameColumn.stretchable = true;
    nameColumn.renderer = this.nodeListener;
    this.deviceTable.addColumn(nameColumn);
    
    tableBox
      .addWithResult(this.deviceTable)
      .setOverridenWidth(230)
      .setOverridenHeight(639);
    this.stepper.addWithValue(tableBox, new AttachmentData(8, new Point(5, 0)));
    this.finishButton = new Button2("Finish");
    this.finishButton.setWidth(80);
    this.stepper.addWithValue(this.finishButton, new AttachmentData(4, new Point(250, 30)));
    this.finishButton.addChangeListener(new ShowWindowHandler(this));
    updateDeviceCounts();
  }
  
  /**
   * Builds the scan section for mode 0 (broadcast) or 1 (IP range) and reassigns monitorBox,
   * scanModeSelector, discoveryStatus, scanButton, topologyStatus and resolveButton, plus
   * ipRangeField and stopButton in range mode, so the static helpers always act on the latest
   * build. The selector's listener receives the new panel.
   */
  Container2 buildScanPanel(int scanMode)
  {
    Container2 scanPanel = new Container2();
    scanPanel.addBox(0, 0);
    
    Container2 section = new Container2();
    section.addBox(0, 5);
    // The new checkbox inherits the previous one's state, so rebuilding for another mode keeps the
    // Monitor Devices choice; on the first build it starts unchecked.
    this.monitorBox = new CheckBox("Monitor Devices", this.monitorBox != null ? this.monitorBox.isChecked() : false);
    GridBagProps props = section.addWithResult(new TextBlock("")).setOverridenWidth(56);
    props.anchor = 2;
    
    this.scanModeSelector = new ComboBox();
    this.scanModeSelector.addItem("Discovery Broadcast", Integer.valueOf(0));
    this.scanModeSelector.addItem("Scan IP Range", Integer.valueOf(1));
    // Preselects the mode this panel was built for so the selector matches the fields shown.
    this.scanModeSelector.selectByValue(Integer.valueOf(scanMode));
    this.scanModeSelector.setWidth(170);
    
    props = section.addWithResult(new ChildGroup(10, this.scanModeSelector, this.monitorBox));
    props.anchor = 2;
    this.scanModeSelector.addChangeListener(new SelectionChangeHandler(this, scanPanel));
    
    // ipRangeField is assigned only here, which is why setDiscoveryControlsEnabled checks it for
    // null.
    if (scanMode == 1)
    {
      TextBlock ipRangeLabel = new TextBlock("IP Range");
      props = section.addWithResult(ipRangeLabel);
      props.newRow = true;
      props.anchor = 2;
      
      this.ipRangeField = new TextField();
      this.ipRangeField.setWidth(391);
      section.addWithResult(this.ipRangeField);
      
      TextBlock exampleLabel = new TextBlock("Example");
      exampleLabel.setColor(GLColor.fromRgb(0x666666));
      props = section.addWithResult(exampleLabel);
      props.newRow = true;
      props.anchor = 2;
      
      TextBlock exampleText = new TextBlock("192.168.0.1/24, 192.168.1.0/255.255.255.0, 192.168.1.0-192.168.1.10, 192.168.10-100.*");
      
      exampleText.setColor(GLColor.fromRgb(0x666666));
      props = section.addWithResult(exampleText);
      props.anchor = 2;
    }
    props = section.addLabel("");
    props.newRow = true;
    
    this.discoveryStatus = new StatusSpinnerView("Devices are discovered by scanning the network");
    props = section.addWithResult(this.discoveryStatus);
    props.anchor = 2;
    props.setOverridenWidth(391);
    
    this.scanButton = new Button2("Scan");
    this.scanButton.setStyle(0);
    this.scanButton.setWidth(75);
    
    props = section.addWithResult(new TextBlock(""));
    props.newRow = true;
    // Range mode puts Scan and Stop in one row; Stop starts disabled and startScan enables it once
    // a range scan is submitted.
    if (scanMode == 1)
    {
      Container2 buttonRow = new Container2();
      buttonRow.addBox(0, 0);
      props = buttonRow.addWithResult(this.scanButton);
      props.insetRight = 10;
      
      this.stopButton = new Button2("Stop");
      this.stopButton.setWidth(75);
      this.stopButton.setDisabled(true);
      buttonRow.addWithResult(this.stopButton);
      this.stopButton.addChangeListener(new ApplySelectionHandler(this));
      
      props = section.addWithResult(buttonRow);
      props.anchor = 2;
    }
    else
    {
      props = section.addWithResult(this.scanButton);
      props.anchor = 2;
    }
    scanPanel.addWithResult(section);
    
    props = scanPanel.addWithResult(new DividerLine());
    props.newRow = true;
    props.fill = 1;
    props.ipadX = 1;
    props.insetTop = 15;
    props.insetLeft = 3;
    
    section = new Container2();
    section.addBox(0, 5);
    
    props = section.addWithResult(new TextBlock(""));
    props.newRow = true;
    props.anchor = 2;
    props.setOverridenWidth(52);
    
    this.topologyStatus = new StatusSpinnerView("Network topology is resolved to enable advanced management operations");
    props = section.addWithResult(this.topologyStatus);
    props.anchor = 2;
    props.setOverridenWidth(391);
    
    props = section.addWithResult(new TextBlock(""));
    props.newRow = true;
    
    this.resolveButton = new Button2("Resolve Network Topology");
    this.resolveButton.setStyle(1);
    this.resolveButton.setWidth(190);
    // Starts enabled; buildDiscoveryPanel may restyle or disable it right after.
    this.resolveButton.setDisabled(false);
    
    props = section.addWithResult(this.resolveButton);
    props.anchor = 2;
    
    props = scanPanel.addWithResult(section);
    props.newRow = true;
    
    this.scanButton.addChangeListener(new ScanClickHandler(this));
    
    this.resolveButton.addChangeListener(new ResolveClickHandler(this));
    
    return scanPanel;
  }
  
  /**
   * Clears the canvas, and when a task was started hands it to MainController via assignUiToken
   * and saves the current user node. Then stores the wizard flag, unregisters the task listener,
   * resumes the view holder and reinitialises MainController with the same server and canvas.
   */
  public final void closeSession(boolean wizardFinished)
  {
    this.rootPanel.disposeChildren();
    this.rootPanel.relayout();
    if (this.currentTask != null)
    {
      User currentUser = this.server.getCurrentUser();
      MainController.getInstance().assignUiToken(this.currentTask);
      this.server.saveNode((Node)currentUser);
    }
    ServerSettings serverSettings = this.server.getServerSettings();
    if (wizardFinished)
    {
      // ORs in the value 2 and saves; e.g. flags 1 become 3, and flags already holding 2 stay
      // unchanged.
      serverSettings.flags |= 2;
      this.server.saveNode(serverSettings);
    }
    // Null when registerTaskListener was never called, in which case nothing is removed.
    if (this.taskListener != null) {
      this.server.removeListener(this.taskListener);
    }
    MainController.getInstance().getCurrentViewHolder().suspended = false;
    MainController.getInstance().init(this.server, this.context.getCanvas());
  }
  

  /**
   * Only switches monitoring on; an unchecked box leaves the task as constructed. Callers run it
   * after configuring the task and before submitTask.
   */
  final void applyMonitorSetting()
  {
    if (this.monitorBox.isChecked())
    {
      this.currentTask.setMonitoring(true);
      this.currentTask.monitorDiscoveredDevices = true;
    }
  }
  
  private ControllerListener taskListener;
  DeviceStatusRenderer nodeListener;
  /**
   * Keeps the registered listener so closeSession can remove it later.
   */
  protected final void registerTaskListener()
  {
    this.server.registerListener(this.taskListener = new DiscoveryListener2(this));
  }
  
  /**
   * Merges reachable and unreachable records of the request, resets authRequestedIds and refills
   * it with ids the server resolves to a device; unresolved records stay in records but not in
   * devices. The dialog is built later through postRunnable with both lists and the snapshot,
   * whose requestToken the answering helpers send back.
   */
  public final void handleAuthRequest(DeviceSnapshot snapshot)
  {
    log("HANDLING INCOMMING auth. request... ");
    
    List records = new ArrayList<>(snapshot.devices);
    records.addAll(snapshot.unreachableDevices);
    List devices = new ArrayList<>();
    
    this.authRequestedIds.clear();
    for (DeviceRecord record : (List<DeviceRecord>)records)
    {
      Device device = this.server.getDeviceById(record.id);
      if (device != null)
      {
        devices.add(device);
        this.authRequestedIds.add(Integer.valueOf(record.id));
      }
    }
    // This count includes records the server could not resolve.
    log("auths requested: " + records.size());
    
    this.rootPanel.postRunnable(new TopologyDialogBuilder(this, snapshot, devices, records));
  }
  
  /**
   * Each entry is either a new Device, reset and stamped with the current user and the next
   * timeSeqId, or an Integer id of a known node given a fresh timeSeqId; unknown ids are dropped.
   * Example: entries [deviceA, 17] with the counter at 4 give deviceA 5 and node 17 6. The list is
   * then sorted, set back, the table rebuilt and counters refreshed.
   */
  public final void handleTaskProgress(DiscoveryUpdate update)
  {
    List newDevices = update.newDevices;
    List nodes = this.deviceList.getNodes();
    
    for (Object item : newDevices)
    {
      if ((item instanceof Device))
      {
        Device newDevice = (Device)item;
        newDevice.resetState();
        newDevice.currUser = this.server.getCurrentUser();
        newDevice.timeSeqId = (++this.timeSeqCounter);
        
        nodes.add((Node)item);
        continue;
      }
      // entries that are not devices are ids of already known nodes
      Device knownDevice = (Device)this.server.getNode(((Integer)item).intValue());
      if (knownDevice != null)
      {
        knownDevice.timeSeqId = (++this.timeSeqCounter);
        nodes.add(knownDevice);
      }
    }
    List sortedNodes = this.deviceList.getNodes();
    Collections.sort(sortedNodes, new DiscoverySorter(this));
    this.deviceList.setNodes(sortedNodes);
    
    this.deviceTable.relayout();
    this.deviceTable.resetRows();
    
    updateDeviceCounts();
    // Only range scans show a percentage, and not at 0 or at completion. Example: 50 of 200 gives
    // 50 / 200 × 100 = 25, shown as "25% of IPs scanned (50 out of 200)"; the int cast truncates,
    // so 199 of 200 shows 99.
    if ((this.currentTask != null) && (this.currentTask.scanType == 1) && 
      (update.scannedCount != 0) && (update.scannedCount != this.currentTask.numToScan))
    {
      int i = (int)((float)update.scannedCount / this.currentTask.numToScan * 100.0F);
      this.discoveryStatus.setStatus(
        i + "% of IPs scanned (" + update.scannedCount + " out of " + this.currentTask.numToScan + ")", 1);
    }
  }
  
  public final void startup()
  {
    MainController.getInstance().setRootPanel(this.rootPanel);
    // A dot-named folder in the user's home directory, created with any missing parents.
    this.appDir = new File(System.getProperty("user.home") + "/.AirControl2");
    if (!this.appDir.exists()) {
      this.appDir.mkdirs();
    }
    log("trying to get system property");
    
    // Runs before any login can be attempted, since login only starts later from submitLogin.
    NetUtils.initCiphers();
    
    log("proceeding with login...");
    
    // Same file name saveClientSettings writes to.
    this.settingsFile = new File(this.appDir, "ac_client_settings");
    log("clientSettingsFile is " + this.settingsFile.getAbsolutePath());
    

    String str1 = null;
    String str2 = null;
    
    File setupFile = new File("./etc/client_setup.properties");
    long l1 = 0L;
    // Only admin_user_name and server_port are read; absent keys leave str1 and str2 null, and
    // without the file l1 stays 0.
    if (setupFile.exists())
    {
      l1 = setupFile.lastModified();
      
      Properties setupProperties = loadProperties(setupFile);
      str1 = setupProperties.containsKey("admin_user_name") ? setupProperties.getProperty("admin_user_name") : null;
      str2 = setupProperties.containsKey("server_port") ? setupProperties.getProperty("server_port") : null;
    }
    long l2 = this.settingsFile.exists() ? this.settingsFile.lastModified() : 0L;
    
    // a setup file newer than the saved settings takes precedence
    this.useDefaults = (l1 >= l2);
    // A missing settings file gives l2 0, which already makes useDefaults true; so both files
    // missing, or only the setup file present, lead here, and only settings newer than the setup
    // file are read from disk.
    if ((l2 == 0L) || (this.useDefaults))
    {
      String str3 = "localhost";
      // Host priority: the system property, then SharedUtils.getServerIp, and "localhost" if that
      // throws. The label gets ":port" only when setup supplied server_port, e.g. "server" with
      // "9000" gives "server:9000"; the password slot is cleared.
      if (System.getProperties().containsKey("ubnt.AC2.homeserver"))
      {
        str3 = System.getProperty("ubnt.AC2.homeserver");
      }
      else
      {
        try
        {
          str3 = SharedUtils.getServerIp();
        }
        catch (Throwable ignored) {}
      }
      this.clientSettings.setLabel(str3 + (str2 != null ? ":" + str2 : ""));
      this.clientSettings.setName(str1 != null ? str1 : "");
      this.clientSettings.setUrl("");
    }
    else
    {
      // Read with tag 1, the same value saveClientSettings writes with.
      this.clientSettings = ((ClientConfigSet)BinarySerializer.readFile(this.settingsFile, 1));
    }
    ImageBlock logoImage = new ImageBlock("artwork/ubntnew_aircontrol2-logo.png");
    this.rootPanel.addWithValue(logoImage, new AttachmentData(new Insets2(5, 50, 0, 0)));
    
    this.rootPanel.setBackShade(GLColor.fromRgb(0x4E4E4E));
    this.rootPanel.setFrontShade(GLColor.fromRgb(0xDADADA));
    MainController.addFooter(this.rootPanel);
    
    // Nesting is mainFrame, framePanel, shadowBox, then contentPanel, which buildDiscoveryPanel
    // clears and refills.
    BoxPanel mainFrame = new LegacyCompatView(this, "artwork/ubntnew_main_frame_9.png");
    mainFrame.setLabelled(true);
    mainFrame.setLayout(new FirstChildLayout());
    this.rootPanel.addWithValue(mainFrame, new AttachmentData(new Insets2(40, 50, 50, 50)));
    
    ColoredPanel framePanel = new ColoredPanel(GLColor.fromRgb(13355979));
    framePanel.setLayout(new Border2());
    framePanel.addImage(new Insets2(10, 30, 0, 30));
    mainFrame.addWithValue(framePanel, new AttachmentData(new Insets2(0)));
    
    this.shadowBox = new BoxPanel("artwork/ubntnew_shadowbox_9.png");
    this.shadowBox.setLabelled(true);
    this.shadowBox.setLayout(new FirstChildLayout());
    // Wizard layout gets 1100×700, the plain login 800×500.
    applyFrameSize(this.useDefaults);
    framePanel.add(this.shadowBox);
    
    this.contentPanel = new Container2();
    this.contentPanel.setLayout(new FirstChildLayout());
    this.shadowBox.add(this.contentPanel);
    
    // Wizard path draws the login form into the stepper at step 0; otherwise it goes into a plain
    // container with attachment layout.
    if (this.useDefaults)
    {
      buildDiscoverWizard();
      this.stepper.setActiveIndex(0);
      
      buildLoginPanel(this.stepper);
    }
    else
    {
      Container2 loginPanel = new Container2();
      this.contentPanel.add(loginPanel);
      loginPanel.setLayout(new AttachmentLayout());
      
      buildLoginPanel(loginPanel);
    }
    this.rootPanel.relayout();
  }
  
  private void applyFrameSize(boolean forWizard)
  {
    if (forWizard)
    {
      this.shadowBox.setSize(new Size(1100, 700));
      return;
    }
    this.shadowBox.setSize(new Size(800, 500));
  }
  
  /**
   * Steps are indexed 0 Login, 1 Discover devices, 2 Finish as used by setActiveIndex; callers
   * choose the active step.
   */
  private void buildDiscoverWizard()
  {
    this.stepper = new StepIndicator();
    this.stepper.addStep("Login");
    this.stepper.addStep("Discover devices");
    this.stepper.addStep("Finish");
    this.stepper.setBottomAligned(1);
    this.stepper.setWideLeftPadding(205);
    this.stepper.setWideRightPadding(350);
    this.stepper.setLayout(new AttachmentLayout());
    this.contentPanel.add(this.stepper);
  }
  
  /**
   * Checks server text, username and password in that order and shows only the first missing one.
   * On success copies the values into clientSettings (password through setUrl, the checkbox into
   * enabled), disables the login inputs and repaints at once so that state shows before LoginTask
   * runs on a new thread. Nothing is written to disk here.
   */
  public final void submitLogin()
  {
    String str = null;
    
    boolean bool2 = this.loginForm.tabBar.getText().isEmpty();
    if (bool2) {
      str = "Please, enter server address";
    } else if (this.usernameField.isEmpty()) {
      str = "Please, enter user name";
    } else if (this.passwordField.isEmpty()) {
      str = "Please, enter user password";
    }
    boolean bool1;
    if (str != null)
    {
      Dialog.showErrorMessage(str, this.rootPanel);
      bool1 = false;
    }
    else
    {
      this.clientSettings.setName(this.usernameField.getText());
      this.clientSettings.setUrl(this.passwordField.getText());
      this.clientSettings.setLabel(this.loginForm.tabBar.getText());
      this.clientSettings.enabled = this.savePasswordBox.isChecked();
      bool1 = true;
    }
    if (!bool1) {
      return;
    }
    setLoginFieldsEnabled(false);
    this.rootPanel.relayout();
    
    this.rootPanel.repaintNow();
    
    log("logging in...");
    
    new Thread(new LoginTask(this)).start();
  }
  
  /**
   * Passes the settings to MainController, installs its node callback on the canvas, then queues
   * PostLoginTask on the canvas.
   */
  protected final void proceedAfterLogin()
  {
    MainController mainController = MainController.getInstance();
    mainController.setClientConfig(this.clientSettings);
    mainController.installNodeCallback(this.context.getCanvas());
    this.rootPanel.postRunnable(new PostLoginTask(this));
  }
  
  /**
   * Covers every discovery control except stopButton, which startScan and onScanFinished switch on
   * their own.
   */
  final void setDiscoveryControlsEnabled(boolean enabled) {
    this.monitorBox.setDisabled(!enabled);
    this.scanModeSelector.setDisabled(!enabled);
    if (this.ipRangeField != null) {
      this.ipRangeField.setDisabled(!enabled);
    }
    this.scanButton.setDisabled(!enabled);
    this.resolveButton.setDisabled(!enabled);
    this.finishButton.setDisabled(!enabled);
  }
  
  protected final void postMessage(String message, boolean showSpinner, boolean useBackgroundColor)
  {
    // ConnectionStatusTask takes the background flag before the spinner flag, the reverse of this
    // method's parameters.
    this.rootPanel.postRunnable(new ConnectionStatusTask(this, message, useBackgroundColor, showSpinner));
  }
  
  private void setLoginFieldsEnabled(boolean enabled)
  {
    this.usernameField.setDisabled(!enabled);
    this.passwordField.setDisabled(!enabled);
    
    this.loginForm.tabBar.setDisabled(!enabled);
    this.loginForm.content.setDisabled(!enabled);
    this.loginButton.setDisabled(!enabled);
  }
  
  /**
   * Returns whatever was loaded, an empty set if opening failed; errors are printed and logged,
   * never thrown, so startup continues with null setup values.
   */
  private static Properties loadProperties(File file)
  {
    Properties properties = new Properties();
    try
    {
      FileInputStream input = new FileInputStream(file);
      properties.load(input);
      input.close();
    }
    catch (Throwable error)
    {
      error.printStackTrace();
      log("got ex " + error);
    }
    return properties;
  }
  
  /**
   * Everything before the first colon, or the whole string without one; e.g. "server:9000" gives
   * "server".
   */
  public static String getHost(String address)
  {
    int i = address.indexOf(':');
    if (i != -1) {
      return address.substring(0, i);
    }
    return address;
  }
  
  // falls back to the default server port when none or an invalid one is given
  public static int getPort(String address)
  {
    int i = address.indexOf(':');
    // Examples: "server" gives 9081, "server:9000" gives 9000, and "server:" or "server:abc" fail
    // to parse and give 9081.
    if (i == -1) {
      return 9081;
    }
    try
    {
      return Integer.valueOf(address.substring(i + 1)).intValue();
    }
    catch (Throwable ignored) {}
    return 9081;
  }
  
  /**
   * Static access to buildScanPanel for code that holds only a controller reference.
   */
  static Container2 createScanPanel(MainController2 controller, int scanMode)
  {
    return controller.buildScanPanel(scanMode);
  }
  
  /**
   * Mode 0 submits a broadcast task straight away; range mode first expands the typed ranges. Both
   * fill the task from the topology root, current user and selected session, apply monitoring,
   * submit and lock the controls.
   */
  static void startScan(MainController2 controller)
  {
    if (controller.scanModeSelector.getSelectedInteger().intValue() == 0)
    {
      controller.discoveryStatus.setStatus("Scanning networking for new devices...", 1);
      controller.taskId = controller.server.nextId();
      log("scan taskId " + controller.taskId);
      controller.currentTask = new DiscoverTask();
      controller.currentTask.setId(controller.taskId);
      controller.currentTask.fromTopologyNodeId = controller.server.getTopologyRoot().id;
      controller.currentTask.scan = true;
      controller.currentTask.resolveTopology = false;
      controller.currentTask.setStartedByUser(controller.server.getCurrentUser());
      controller.currentTask.setStarterSessionId(controller.server.getSelectedId());
      controller.applyMonitorSetting();
      controller.server.submitTask(controller.currentTask);
      controller.setDiscoveryControlsEnabled(false);
      return;
    }
    // the parser returns an error message or the list of addresses to scan
    Object parseResult = CidrBlock.expandAddresses(controller.ipRangeField.getText());
    // On a parse error only the dialog appears; taskId and currentTask keep their earlier values.
    if ((parseResult instanceof String))
    {
      Dialog.showErrorMessage((String)parseResult, controller.stepper);
      return;
    }
    controller.discoveryStatus.setStatus("Scanning networking for new devices...", 1);
    controller.taskId = controller.server.nextId();
    controller.currentTask = new DiscoverTask();
    controller.currentTask.setId(controller.taskId);
    controller.currentTask.scanType = 1;
    // Only range scans call assignUiToken at submission; closeSession does it for whichever task
    // was last started.
    MainController.getInstance().assignUiToken((TaskBase)controller.currentTask);
    List addresses = (List)parseResult;
    controller.currentTask.numScanned = 0;
    // The expanded address count, which handleTaskProgress divides by for the percentage.
    controller.currentTask.numToScan = addresses.size();
    controller.currentTask.ipRanges = controller.ipRangeField.getText();
    controller.currentTask.fromTopologyNodeId = controller.server.getTopologyRoot().id;
    controller.currentTask.scan = true;
    controller.currentTask.resolveTopology = false;
    controller.currentTask.setStartedByUser(controller.server.getCurrentUser());
    controller.currentTask.setStarterSessionId(controller.server.getSelectedId());
    controller.applyMonitorSetting();
    controller.server.submitTask(controller.currentTask);
    // Stop becomes usable only after a range scan is submitted.
    controller.stopButton.setDisabled(false);
    controller.setDiscoveryControlsEnabled(false);
  }
  
  /**
   * Builds a task that skips scanning and only resolves topology from the root, without descending
   * subnets; monitoring follows the checkbox, and applyMonitorSetting repeats it when checked.
   */
  static void startTopologyResolution(MainController2 controller)
  {
    controller.topologyStatus.setStatus("Resolving networking topology ...", 1);
    controller.taskId = controller.server.nextId();
    controller.currentTask = new DiscoverTask();
    controller.currentTask.setId(controller.taskId);
    controller.currentTask.fromTopologyNodeId = controller.server.getTopologyRoot().id;
    controller.currentTask.scan = false;
    controller.currentTask.resolveTopology = true;
    controller.currentTask.monitorDiscoveredDevices = controller.monitorBox.isChecked();
    controller.currentTask.descendSubnets = false;
    controller.currentTask.setStartedByUser(controller.server.getCurrentUser());
    controller.currentTask.setStarterSessionId(controller.server.getSelectedId());
    controller.applyMonitorSetting();
    controller.server.submitTask(controller.currentTask);
    controller.setDiscoveryControlsEnabled(false);
  }
  
  /**
   * Resumes the view holder, moves to the Finish step and selects Finish. Authenticated is online
   * devices minus ids still pending; e.g. 10 online with 3 pending shows 7, and since the
   * answering helpers clear the set, answered requests subtract nothing.
   */
  static void onResolutionFinished(MainController2 controller, DiscoverTask task)
  {
    log("resolution finished");
    MainController.getInstance().getCurrentViewHolder().suspended = false;
    controller.topologyStatus.setStatus("Network topology resolution finished", 2);
    controller.stepper.setActiveIndex(2);
    controller.authenticatedLabel.setText(String.valueOf(controller.server.getOnlineDevices().size() - controller.authRequestedIds.size()));
    controller.scanButton.setStyle(0);
    controller.resolveButton.setStyle(0);
    controller.finishButton.setStyle(1);
    controller.finishButton.select();
    controller.setDiscoveryControlsEnabled(true);
  }
  
  static void onScanFinished(MainController2 controller, DiscoverTask task)
  {
    log("scan finished");
    // Failed and cancelled tasks both report a user stop.
    if (task.isFailedOrCanceled()) {
      controller.discoveryStatus.setStatus("Scan was stopped by user", 2);
    } else {
      controller.discoveryStatus.setStatus("Device discovery scan finished", 2);
    }
    // Style 1 moves to Resolve only when devices are online.
    if (controller.server.getOnlineDevices().size() > 0)
    {
      controller.scanButton.setStyle(0);
      controller.resolveButton.setStyle(1);
      controller.resolveButton.setDisabled(false);
    }
    else
    {
      controller.resolveButton.setStyle(0);
      controller.resolveButton.setDisabled(true);
    }
    // Null until a range-mode panel has been built.
    if (controller.stopButton != null) {
      controller.stopButton.setDisabled(true);
    }
    controller.setDiscoveryControlsEnabled(true);
  }
  
  /**
   * Answers the request named by requestToken with an empty list and flag true, then clears the
   * pending ids.
   */
  static boolean skipAuthentication(MainController2 controller, DeviceSnapshot snapshot)
  {
    controller.server.applyEntries(new ArrayList(), snapshot.requestToken, true);
    controller.authRequestedIds.clear();
    return true;
  }
  
  /**
   * Builds one DevicePropertyView per record. With skip, all are marked ignoreDevice and sent
   * unchecked; otherwise port, user and password are checked in that order, and a failure shows a
   * dialog and returns false with nothing sent and pending ids kept. Every record gets the same
   * SSH settings, with remember taken from descendBox.
   */
  static boolean submitCredentials(MainController2 controller, List records, DeviceSnapshot snapshot, boolean skip)
  {
    List requests = new ArrayList<>();
    for (DeviceRecord record : (List<DeviceRecord>)records) {
      requests.add(new DevicePropertyView(record, controller.server));
    }
    if (skip)
    {
      Iterator iterator = requests.iterator();
      while (iterator.hasNext()) {
        ((DevicePropertyView)iterator.next()).ignoreDevice = true;
      }
    }
    else
    {
      String str = null;
      if (!controller.sshPortField.isInteger()) {
        str = "Please, enter valid SSH port";
      } else if (controller.sshUserField.isEmpty()) {
        str = "Please, enter SSH user name";
      } else if (controller.sshPasswordField.isEmpty()) {
        str = "Please, enter SSH password";
      }
      if (str != null)
      {
        Dialog.showErrorMessage(str, controller.rootPanel);
        return false;
      }
      // isInteger passed above, so the port is read once for all requests.
      int i = controller.sshPortField.getIntValue();
      Iterator iterator = requests.iterator();
      while (iterator.hasNext())
      {
        DevicePropertyView request = (DevicePropertyView)iterator.next();
        request.sshPort = i;
        request.record.setUsername(controller.sshUserField.getText());
        request.record.setPassword(controller.sshPasswordField.getText());
        request.record.remember = controller.descendBox.isChecked();
      }
    }
    controller.server.applyEntries(requests, snapshot.requestToken, false);
    controller.authRequestedIds.clear();
    return true;
  }
  
  static void applyLoginFieldsEnabled(MainController2 controller, boolean enabled)
  {
    controller.setLoginFieldsEnabled(enabled);
  }
  
  /**
   * Needs appDir set by startup. Serialises clientSettings with tag 1 over the file startup reads;
   * the write is bounded by getLength() rather than the buffer size, and IOExceptions are rethrown
   * unchecked to the caller.
   */
  static void saveClientSettings(MainController2 controller)
  {
    File file = new File(controller.appDir, "ac_client_settings");
    ClientConfigSet settings = controller.clientSettings;
    try
    {
      BinarySerializer serializer = new BinarySerializer();
      serializer.writeObject(settings, 1);
      int i = serializer.getLength();
      byte[] arrayOfByte = serializer.getBuffer();
      FileOutputStream output = new FileOutputStream(file);
      output.write(arrayOfByte, 0, i);
      output.flush();
      output.close();
    }
    catch (IOException error)
    {
      throw new RuntimeException(error);
    }
  }
}
