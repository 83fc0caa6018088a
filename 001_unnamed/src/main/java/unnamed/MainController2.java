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
  protected ClientConfigSet clientSettings = new ClientConfigSet();
  protected CanvasProvider context;
  private File settingsFile;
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
  DiscoverTask currentTask;
  int taskId;
  private DeviceList deviceList;
  private TreeList deviceTable;
  private int timeSeqCounter = 0;
  Set<Integer> authRequestedIds = Collections.synchronizedSet(new HashSet());
  
  public MainController2(CanvasProvider paramCanvasProvider)
  {
    this.context = paramCanvasProvider;
    this.rootPanel = paramCanvasProvider.getCanvas();
  }
  
  protected static void log(String paramString)
  {
    Loggers2.clientLog.debug(paramString);
  }
  
  private void buildLoginPanel(Container2 paramContainer2)
  {
    ImageBlock localImageBlock = new ImageBlock("artwork/ubntnew_ac2.png");
    paramContainer2.addWithValue(localImageBlock, new AttachmentData(1, new Point(40, 50)));
    Container2 localContainer1 = new Container2();
    localContainer1.addBox(0, 0);
    paramContainer2.addWithValue(localContainer1, new AttachmentData(1, new Point(225, 50)));
    GridBagProps localGridBagProps = localContainer1.addWithResult(new ImageBlock("artwork/ubntnew_title-welcome.png"));
    localGridBagProps.anchor = 2;
    localGridBagProps.insetRight = (this.useDefaults ? 70 : 0);
    localGridBagProps.setOverridenHeight(55);
 
    this.statusLabel = new TextBlock("");
    this.statusLabel.setFontSize(4);
    this.statusLabel.setColor(GLColor.fromRgb(0x211F20));
    
    this.progressPanel = new ColoredPanel(backgroundColor);
    this.progressPanel.addBox(0, 10);
    this.progressPanel.addWithResult(new ChildGroup(5, this.statusLabel));
    localGridBagProps = localContainer1.addWithResult(this.progressPanel);
    localGridBagProps.newRow = true;
    localGridBagProps.fill = 1;
    localGridBagProps.anchor = 3;
    localGridBagProps.insetLeft = 10;
    localGridBagProps.setOverridenHeight(40);
    this.progressPanel.setVisible(false);
    
    Container2 localContainer2 = new Container2();
    localContainer2.addBox(0, 6);
    TextBlock localTextBlock1 = new TextBlock("Server");
    localTextBlock1.setFontSize(3);
    GridBagProps localGridBagProps1 = localContainer2.addWithResult(localTextBlock1);
    localGridBagProps1.anchor = 2;
    
    this.loginForm = new TabbedPanel();
    this.loginForm.addChangeListener(new ClientStateUpdater(this));
    
    // The first saved entry is selected. With no saved entries, the current label fills the server
    // field.
    if (this.clientSettings.entries.size() > 0)
    {
      ConfigEntry localConfigEntry1 = null;
      for (ConfigEntry localConfigEntry2 : this.clientSettings.entries)
      {
        this.loginForm.content.addItem(localConfigEntry2.label, localConfigEntry2);
        if (localConfigEntry1 == null) {
          localConfigEntry1 = localConfigEntry2;
        }
      }
      if (localConfigEntry1 != null)
      {
        this.loginForm.content.selectByValue(localConfigEntry1);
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
    TabbedPanel localTabbedPanel1 = this.loginForm;
    localTabbedPanel1.size = new Size(245, localTabbedPanel1.size.height);
    localTabbedPanel1.relayout();
    localContainer2.addWithResult(this.loginForm);
    TextBlock localTextBlock2 = new TextBlock("Username");
    localTextBlock2.setFontSize(3);
    localGridBagProps = localContainer2.addWithResult(localTextBlock2);
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    this.usernameField = new TextField();
    this.usernameField.setWidth(245);
    this.usernameField.setText(this.clientSettings.current.id);
    localContainer2.addWithResult(this.usernameField);

    TextBlock localTextBlock3 = new TextBlock("Password");
    localTextBlock3.setFontSize(3);
    localGridBagProps = localContainer2.addWithResult(localTextBlock3);
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    this.passwordField = new TextField();
    this.passwordField.setSecret(true);
    // The stored value is filled in only when saving was enabled.
    this.passwordField.setText(this.clientSettings.enabled ? this.clientSettings.current.url : "");
    this.passwordField.setWidth(245);
    localContainer2.addWithResult(this.passwordField);
    
    localGridBagProps = localContainer2.addWithResult(new TextBlock(""));
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    this.savePasswordBox = new CheckBox("Save Password", this.clientSettings.enabled);
    
    localGridBagProps = localContainer2.addWithResult(this.savePasswordBox);
    localGridBagProps.anchor = 2;
    localGridBagProps = localContainer2.addWithResult(new TextBlock(""));
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    this.loginButton = new Button2("Login");
    this.loginForm.tabBar.setDefaultButton(this.loginButton);
    this.usernameField.setDefaultButton(this.loginButton);
    this.passwordField.setDefaultButton(this.loginButton);
    this.savePasswordBox.setDefaultButton(this.loginButton);
    this.loginButton.setWidth(70);
    localGridBagProps = localContainer2.addWithResult(this.loginButton);
    localGridBagProps.anchor = 2;
    localGridBagProps = localContainer1.addWithResult(localContainer2);
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    
    this.loginButton.addChangeListener(new RefreshHandler(this));
    // focus the first field that still needs input
    if (this.loginForm.tabBar.getText().isEmpty()) {
      this.loginForm.select();
      return;
    }
    if ((!this.usernameField.isEmpty()) && (this.passwordField.isEmpty())) {
      this.passwordField.select();
      return;
    }
    this.usernameField.select();
  }
  
  /**
   * Access points are counted into onlineCountLabel, shown under "Access Points", and all other
   * devices into offlineCountLabel, shown under "Stations".
   */
  private void updateDeviceCounts() {
    int i = this.deviceList.size3();
    int j = 0;
    int k = 0;
    for (int m = 0; m != i; m++)
    {
      Device localDevice = (Device)this.deviceList.getItem(m);
      if (localDevice.isAccessPoint()) {
        j++;
      } else {
        k++;
      }
    }
    this.totalCountLabel.setText(String.valueOf(i));
    this.onlineCountLabel.setText(String.valueOf(j));
    this.offlineCountLabel.setText(String.valueOf(k));
    // The Authenticated figure starts at 0 and is set only when resolution finishes.
    this.authenticatedLabel.setText("0");
  }
  
  public final void buildDiscoveryPanel()
  {
    // Background refresh stays suspended from here until closeSession or onResolutionFinished
    // clears it.
    MainController.getInstance().getCurrentViewHolder().suspended = true;
    this.nodeListener = new DefaultRowRenderer(this, this.server);
    // The stepper is null when login was shown without the wizard. The frame is then enlarged and
    // the login panel replaced by a new wizard.
    if (this.stepper == null)
    {
      applyFrameSize(true);
      this.contentPanel.disposeChildren();
      
      buildDiscoverWizard();
    }
    this.stepper.setActiveIndex(1);
    
    ImageBlock localImageBlock = new ImageBlock("artwork/ubntnew_radar-big.png");
    this.stepper.addWithValue(localImageBlock, new AttachmentData(1, new Point(40, 50)));
    
    Container2 localContainer2 = new Container2();
    localContainer2.addBox(0, 0);
    this.stepper.addWithValue(localContainer2, new AttachmentData(1, new Point(225, 50)));
    
    GridBagProps localGridBagProps = localContainer2.addWithResult(new ImageBlock("artwork/ubntnew_title-discovery.png"));
    localGridBagProps.anchor = 2;
    localGridBagProps.insetRight = 20;
    localGridBagProps.setOverridenHeight(65);
    ColoredPanel localColoredPanel = new ColoredPanel(GLColor.OFF_WHITE);
    localColoredPanel.addBox(12, 5);
    localColoredPanel.addWithResult(new TextBlock("Devices Found"));
    localColoredPanel.addWithResult(new TextBlock("Stations"));
    localColoredPanel.addWithResult(new TextBlock("Access Points"));
    localColoredPanel.addWithResult(new TextBlock("Authenticated"));
    
    this.totalCountLabel = new TextBlock("");
    this.totalCountLabel.setFontSize(7);
    this.totalCountLabel.setColor(GLColor.fromRgb(0x006699));
    localGridBagProps = localColoredPanel.addWithResult(this.totalCountLabel);
    localGridBagProps.newRow = true;
    
    this.offlineCountLabel = new TextBlock("");
    this.offlineCountLabel.setFontSize(7);
    this.offlineCountLabel.setColor(GLColor.fromRgb(0x006699));
    localColoredPanel.addWithResult(this.offlineCountLabel);
    
    this.onlineCountLabel = new TextBlock("");
    this.onlineCountLabel.setFontSize(7);
    this.onlineCountLabel.setColor(GLColor.fromRgb(0x006699));
    localColoredPanel.addWithResult(this.onlineCountLabel);
    
    this.authenticatedLabel = new TextBlock("");
    this.authenticatedLabel.setFontSize(7);
    this.authenticatedLabel.setColor(GLColor.fromRgb(0x009900));
    localColoredPanel.addWithResult(this.authenticatedLabel);
    
    localGridBagProps = localContainer2.addWithResult(localColoredPanel);
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    localGridBagProps.fill = 1;
    localGridBagProps.insetRight = 120;
    localGridBagProps = localContainer2.addWithResult(new DividerLine());
    localGridBagProps.newRow = true;
    localGridBagProps.fill = 1;
    localGridBagProps.insetRight = 120;
    this.deviceListPanel = new Container2();
    this.deviceListPanel.setLayout(new FirstChildLayout());
    // Only the first child is laid out, so the scan panel can be swapped when the scan mode
    // changes.
    this.deviceListPanel.add(buildScanPanel(0));
    
    localGridBagProps = localContainer2.addWithResult(this.deviceListPanel);
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    localGridBagProps.insetTop = 25;
    localGridBagProps.insetRight = 120;
    
    BoxPanel localBoxPanel = new BoxPanel("artwork/ubntnew_left_shadow_9.png");
    localBoxPanel.addBox(0, 0);
    // The list starts from the server's known devices, and handleTaskProgress then adds discovery
    // results to it.
    this.deviceList = new PlaceholderView(this);
    this.deviceList.setNodes((List)this.server.copyDevices());
    // The button to emphasise depends on whether discovery has already found devices. Resolve is
    // disabled until it has.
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
    TableColumn localTableColumn = new TableColumn("nodeName", "Device Name", 230);
    localTableColumn.sortable = false;
    localTableColumn.stretchable = true;
    localTableColumn.renderer = this.nodeListener;
    this.deviceTable.addColumn(localTableColumn);
    
    localBoxPanel
      .addWithResult(this.deviceTable)
      .setOverridenWidth(230)
      .setOverridenHeight(639);
    this.stepper.addWithValue(localBoxPanel, new AttachmentData(8, new Point(5, 0)));
    this.finishButton = new Button2("Finish");
    this.finishButton.setWidth(80);
    this.stepper.addWithValue(this.finishButton, new AttachmentData(4, new Point(250, 30)));
    this.finishButton.addChangeListener(new ShowWindowHandler(this));
    updateDeviceCounts();
  }
  
  /**
   * The panel is rebuilt on every mode change. The argument is the selector value: 0 for
   * broadcast, 1 for IP range.
   */
  Container2 buildScanPanel(int paramInt)
  {
    Container2 localContainer2 = new Container2();
    localContainer2.addBox(0, 0);
    
    Container2 localContainer1 = new Container2();
    localContainer1.addBox(0, 5);
    // The monitor box is recreated with each rebuild but keeps the checked state of the previous
    // box.
    this.monitorBox = new CheckBox("Monitor Devices", this.monitorBox != null ? this.monitorBox.isChecked() : false);
    GridBagProps localGridBagProps = localContainer1.addWithResult(new TextBlock("")).setOverridenWidth(56);
    localGridBagProps.anchor = 2;
    
    this.scanModeSelector = new ComboBox();
    this.scanModeSelector.addItem("Discovery Broadcast", Integer.valueOf(0));
    this.scanModeSelector.addItem("Scan IP Range", Integer.valueOf(1));
    this.scanModeSelector.selectByValue(Integer.valueOf(paramInt));
    this.scanModeSelector.setWidth(170);
    
    localGridBagProps = localContainer1.addWithResult(new ChildGroup(10, this.scanModeSelector, this.monitorBox));
    localGridBagProps.anchor = 2;
    this.scanModeSelector.addChangeListener(new SelectionChangeHandler(this, localContainer2));
    
    if (paramInt == 1)
    {
      TextBlock localTextBlock1 = new TextBlock("IP Range");
      localGridBagProps = localContainer1.addWithResult(localTextBlock1);
      localGridBagProps.newRow = true;
      localGridBagProps.anchor = 2;
      
      this.ipRangeField = new TextField();
      this.ipRangeField.setWidth(391);
      localContainer1.addWithResult(this.ipRangeField);
      
      TextBlock localTextBlock2 = new TextBlock("Example");
      localTextBlock2.setColor(GLColor.fromRgb(0x666666));
      localGridBagProps = localContainer1.addWithResult(localTextBlock2);
      localGridBagProps.newRow = true;
      localGridBagProps.anchor = 2;
      
      TextBlock localTextBlock3 = new TextBlock("192.168.0.1/24, 192.168.1.0/255.255.255.0, 192.168.1.0-192.168.1.10, 192.168.10-100.*");
      
      localTextBlock3.setColor(GLColor.fromRgb(0x666666));
      localGridBagProps = localContainer1.addWithResult(localTextBlock3);
      localGridBagProps.anchor = 2;
    }
    localGridBagProps = localContainer1.addLabel("");
    localGridBagProps.newRow = true;
    
    this.discoveryStatus = new StatusSpinnerView("Devices are discovered by scanning the network");
    localGridBagProps = localContainer1.addWithResult(this.discoveryStatus);
    localGridBagProps.anchor = 2;
    localGridBagProps.setOverridenWidth(391);
    
    this.scanButton = new Button2("Scan");
    this.scanButton.setStyle(0);
    this.scanButton.setWidth(75);
    
    localGridBagProps = localContainer1.addWithResult(new TextBlock(""));
    localGridBagProps.newRow = true;
    // Only the range layout gets a Stop button beside Scan.
    if (paramInt == 1)
    {
      Container2 localContainer3 = new Container2();
      localContainer3.addBox(0, 0);
      localGridBagProps = localContainer3.addWithResult(this.scanButton);
      localGridBagProps.insetRight = 10;
      
      this.stopButton = new Button2("Stop");
      this.stopButton.setWidth(75);
      this.stopButton.setDisabled(true);
      localContainer3.addWithResult(this.stopButton);
      this.stopButton.addChangeListener(new ApplySelectionHandler(this));
      
      localGridBagProps = localContainer1.addWithResult(localContainer3);
      localGridBagProps.anchor = 2;
    }
    else
    {
      localGridBagProps = localContainer1.addWithResult(this.scanButton);
      localGridBagProps.anchor = 2;
    }
    localContainer2.addWithResult(localContainer1);
    
    localGridBagProps = localContainer2.addWithResult(new DividerLine());
    localGridBagProps.newRow = true;
    localGridBagProps.fill = 1;
    localGridBagProps.ipadX = 1;
    localGridBagProps.insetTop = 15;
    localGridBagProps.insetLeft = 3;
    
    localContainer1 = new Container2();
    localContainer1.addBox(0, 5);
    
    localGridBagProps = localContainer1.addWithResult(new TextBlock(""));
    localGridBagProps.newRow = true;
    localGridBagProps.anchor = 2;
    localGridBagProps.setOverridenWidth(52);
    
    this.topologyStatus = new StatusSpinnerView("Network topology is resolved to enable advanced management operations");
    localGridBagProps = localContainer1.addWithResult(this.topologyStatus);
    localGridBagProps.anchor = 2;
    localGridBagProps.setOverridenWidth(391);
    
    localGridBagProps = localContainer1.addWithResult(new TextBlock(""));
    localGridBagProps.newRow = true;
    
    this.resolveButton = new Button2("Resolve Network Topology");
    this.resolveButton.setStyle(1);
    this.resolveButton.setWidth(190);
    this.resolveButton.setDisabled(false);
    
    localGridBagProps = localContainer1.addWithResult(this.resolveButton);
    localGridBagProps.anchor = 2;
    
    localGridBagProps = localContainer2.addWithResult(localContainer1);
    localGridBagProps.newRow = true;
    
    this.scanButton.addChangeListener(new ScanClickHandler(this));
    
    this.resolveButton.addChangeListener(new ResolveClickHandler(this));
    
    return localContainer2;
  }
  
  /**
   * When the argument is true, flag bit 2 is set on the server settings and saved.
   */
  public final void closeSession(boolean paramBoolean)
  {
    this.rootPanel.disposeChildren();
    this.rootPanel.relayout();
    // A discovery task started here is handed to MainController for tracking, and the current user
    // is saved.
    if (this.currentTask != null)
    {
      User localUser = this.server.getCurrentUser();
      MainController.getInstance().assignUiToken(this.currentTask);
      this.server.saveNode((Node)localUser);
    }
    ServerSettings localServerSettings = this.server.getServerSettings();
    if (paramBoolean)
    {
      localServerSettings.flags |= 2;
      this.server.saveNode(localServerSettings);
    }
    // The listener is removed before the main view opens, so discovery events no longer reach this
    // controller.
    if (this.taskListener != null) {
      this.server.removeListener(this.taskListener);
    }
    MainController.getInstance().getCurrentViewHolder().suspended = false;
    MainController.getInstance().init(this.server, this.context.getCanvas());
  }
  

  /**
   * This only turns monitoring on. An unchecked box leaves the task's own default in place.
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
  protected final void registerTaskListener()
  {
    this.server.registerListener(this.taskListener = new DiscoveryListener2(this));
  }
  
  public final void handleAuthRequest(DeviceSnapshot paramDeviceSnapshot)
  {
    log("HANDLING INCOMMING auth. request... ");
    
    List localArrayList = new ArrayList<>(paramDeviceSnapshot.devices);
    localArrayList.addAll(paramDeviceSnapshot.unreachableDevices);
    List localList = new ArrayList<>();
    
    // The set is shared with the UI thread through AuthHandlerTask and the submit helpers, which
    // is why it is a synchronized set. It is cleared first so that it holds only the ids from this
    // request.
    this.authRequestedIds.clear();
    // Reachable and unreachable records are handled alike. A record whose id the server cannot
    // resolve is left out of the device list and the id set, but it still stays in the record list
    // passed on and in the logged count.
    for (DeviceRecord localDeviceRecord : (List<DeviceRecord>)localArrayList)
    {
      Device localDevice = this.server.getDeviceById(localDeviceRecord.id);
      if (localDevice != null)
      {
        localList.add(localDevice);
        this.authRequestedIds.add(Integer.valueOf(localDeviceRecord.id));
      }
    }
    log("auths requested: " + localArrayList.size());
    
    // The snapshot is gathered on the calling thread, and the UI is built later on the canvas
    // thread through invokeLater.
    this.rootPanel.postRunnable(new TopologyDialogBuilder(this, paramDeviceSnapshot, localList, localArrayList));
  }
  
  public final void handleTaskProgress(DiscoveryUpdate paramDiscoveryUpdate)
  {
    List localList = paramDiscoveryUpdate.newDevices;
    List localList1 = this.deviceList.getNodes();
    
    for (Object localObject : localList)
    {
      if ((localObject instanceof Device))
      {
        Device localDevice2 = (Device)localObject;
        // A newly received Device object has its state reset and is stamped with the current user
        // before it is listed.
        localDevice2.resetState();
        localDevice2.currUser = this.server.getCurrentUser();
        // Each device gets a rising sequence number as it arrives. DiscoverySorter is handed this
        // controller, so the counter is shared state for the sort.
        localDevice2.timeSeqId = (++this.timeSeqCounter);
        
        localList1.add((Node)localObject);
        continue;
      }
      // entries that are not devices are ids of already known nodes
      Device localDevice1 = (Device)this.server.getNode(((Integer)localObject).intValue());
      if (localDevice1 != null)
      {
        localDevice1.timeSeqId = (++this.timeSeqCounter);
        localList1.add(localDevice1);
      }
    }
    // The list is sorted and then set back, so the table reflects both the new items and their
    // order.
    List localList2 = this.deviceList.getNodes();
    Collections.sort(localList2, new DiscoverySorter(this));
    this.deviceList.setNodes(localList2);
    
    // After the list changes, the table needs a relayout and a row reset before updateDeviceCounts
    // refreshes the labels.
    this.deviceTable.relayout();
    this.deviceTable.resetRows();
    
    updateDeviceCounts();
    // The percentage is shown only for IP range scans while a scan is partway done. A count of
    // zero or a count equal to numToScan leaves the current status text in place.
    if ((this.currentTask != null) && (this.currentTask.scanType == 1) && 
      (paramDiscoveryUpdate.scannedCount != 0) && (paramDiscoveryUpdate.scannedCount != this.currentTask.numToScan))
    {
      // The count is converted to float before dividing, so integer division does not truncate it
      // to 0. For example, 64 of 256 gives 25.
      int i = (int)((float)paramDiscoveryUpdate.scannedCount / this.currentTask.numToScan * 100.0F);
      this.discoveryStatus.setStatus(
        i + "% of IPs scanned (" + paramDiscoveryUpdate.scannedCount + " out of " + this.currentTask.numToScan + ")", 1);
    }
  }
  
  public final void startup()
  {
    MainController.getInstance().setRootPanel(this.rootPanel);
    // The settings directory sits under the user's home and is created on first run.
    this.appDir = new File(System.getProperty("user.home") + "/.AirControl2");
    if (!this.appDir.exists()) {
      this.appDir.mkdirs();
    }
    log("trying to get system property");
    
    NetUtils.initCiphers();
    
    log("proceeding with login...");
    
    this.settingsFile = new File(this.appDir, "ac_client_settings");
    log("clientSettingsFile is " + this.settingsFile.getAbsolutePath());
    

    String str1 = null;
    String str2 = null;
    
    File localFile = new File("./etc/client_setup.properties");
    long l1 = 0L;
    if (localFile.exists())
    {
      l1 = localFile.lastModified();
      
      Properties localProperties = loadProperties(localFile);
      str1 = localProperties.containsKey("admin_user_name") ? localProperties.getProperty("admin_user_name") : null;
      str2 = localProperties.containsKey("server_port") ? localProperties.getProperty("server_port") : null;
    }
    long l2 = this.settingsFile.exists() ? this.settingsFile.lastModified() : 0L;
    
    // a setup file newer than the saved settings takes precedence
    this.useDefaults = (l1 >= l2);
    // Saved settings are read only when they exist and are newer than the setup file.
    if ((l2 == 0L) || (this.useDefaults))
    {
      String str3 = "localhost";
      // A system property overrides the server address. Otherwise the address is looked up, and
      // "localhost" is kept if the lookup throws.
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
        catch (Throwable localThrowable) {}
      }
      this.clientSettings.setLabel(str3 + (str2 != null ? ":" + str2 : ""));
      this.clientSettings.setName(str1 != null ? str1 : "");
      this.clientSettings.setUrl("");
    }
    else
    {
      this.clientSettings = ((ClientConfigSet)BinarySerializer.readFile(this.settingsFile, 1));
    }
    ImageBlock localImageBlock = new ImageBlock("artwork/ubntnew_aircontrol2-logo.png");
    this.rootPanel.addWithValue(localImageBlock, new AttachmentData(new Insets2(5, 50, 0, 0)));
    
    this.rootPanel.setBackShade(GLColor.fromRgb(0x4E4E4E));
    this.rootPanel.setFrontShade(GLColor.fromRgb(0xDADADA));
    MainController.addFooter(this.rootPanel);
    
    BoxPanel localBoxPanel = new LegacyCompatView(this, "artwork/ubntnew_main_frame_9.png");
    localBoxPanel.setLabelled(true);
    localBoxPanel.setLayout(new FirstChildLayout());
    this.rootPanel.addWithValue(localBoxPanel, new AttachmentData(new Insets2(40, 50, 50, 50)));
    
    ColoredPanel localColoredPanel = new ColoredPanel(GLColor.fromRgb(13355979));
    localColoredPanel.setLayout(new Border2());
    localColoredPanel.addImage(new Insets2(10, 30, 0, 30));
    localBoxPanel.addWithValue(localColoredPanel, new AttachmentData(new Insets2(0)));
    
    this.shadowBox = new BoxPanel("artwork/ubntnew_shadowbox_9.png");
    this.shadowBox.setLabelled(true);
    this.shadowBox.setLayout(new FirstChildLayout());
    // In the defaults path the larger frame is used, because the wizard, including the login step,
    // is shown at once.
    applyFrameSize(this.useDefaults);
    localColoredPanel.add(this.shadowBox);
    
    this.contentPanel = new Container2();
    this.contentPanel.setLayout(new FirstChildLayout());
    this.shadowBox.add(this.contentPanel);
    
    // With defaults, login is shown as step 0 of the wizard. Otherwise it is shown as a plain
    // panel, and the wizard is built later in buildDiscoveryPanel.
    if (this.useDefaults)
    {
      buildDiscoverWizard();
      this.stepper.setActiveIndex(0);
      
      buildLoginPanel(this.stepper);
    }
    else
    {
      Container2 localContainer2 = new Container2();
      this.contentPanel.add(localContainer2);
      localContainer2.setLayout(new AttachmentLayout());
      
      buildLoginPanel(localContainer2);
    }
    this.rootPanel.relayout();
  }
  
  /**
   * A true argument gives the 1100x700 wizard frame, and false gives the 800x500 login-only frame.
   */
  private void applyFrameSize(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.shadowBox.setSize(new Size(1100, 700));
      return;
    }
    this.shadowBox.setSize(new Size(800, 500));
  }
  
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
   * Validation follows the order of the form: server, then user name, then password.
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
      // The entered values are stored before login, and enabled records the Save Password choice.
      this.clientSettings.setName(this.usernameField.getText());
      this.clientSettings.setUrl(this.passwordField.getText());
      this.clientSettings.setLabel(this.loginForm.tabBar.getText());
      this.clientSettings.enabled = this.savePasswordBox.isChecked();
      bool1 = true;
    }
    if (!bool1) {
      return;
    }
    // Fields are disabled and painted right away, so the form looks busy before the login thread
    // starts.
    setLoginFieldsEnabled(false);
    this.rootPanel.relayout();
    
    this.rootPanel.repaintNow();
    
    log("logging in...");
    
    // Login runs on its own thread so the canvas thread is not blocked.
    new Thread(new LoginTask(this)).start();
  }
  
  protected final void proceedAfterLogin()
  {
    MainController localMainController = MainController.getInstance();
    localMainController.setClientConfig(this.clientSettings);
    localMainController.installNodeCallback(this.context.getCanvas());
    this.rootPanel.postRunnable(new PostLoginTask(this));
  }
  
  final void setDiscoveryControlsEnabled(boolean paramBoolean) {
    this.monitorBox.setDisabled(!paramBoolean);
    this.scanModeSelector.setDisabled(!paramBoolean);
    if (this.ipRangeField != null) {
      this.ipRangeField.setDisabled(!paramBoolean);
    }
    this.scanButton.setDisabled(!paramBoolean);
    this.resolveButton.setDisabled(!paramBoolean);
    this.finishButton.setDisabled(!paramBoolean);
  }
  
  /**
   * The two flags are passed to ConnectionStatusTask in swapped order.
   */
  protected final void postMessage(String message, boolean showSpinner, boolean useBackgroundColor)
  {
    this.rootPanel.postRunnable(new ConnectionStatusTask(this, message, useBackgroundColor, showSpinner));
  }
  
  private void setLoginFieldsEnabled(boolean paramBoolean)
  {
    this.usernameField.setDisabled(!paramBoolean);
    this.passwordField.setDisabled(!paramBoolean);
    
    this.loginForm.tabBar.setDisabled(!paramBoolean);
    this.loginForm.content.setDisabled(!paramBoolean);
    this.loginButton.setDisabled(!paramBoolean);
  }
  
  /**
   * Returns an empty Properties on any failure, so callers get null for every key.
   */
  private static Properties loadProperties(File paramFile)
  {
    Properties localProperties = new Properties();
    try
    {
      FileInputStream localFileInputStream = new FileInputStream(paramFile);
      localProperties.load(localFileInputStream);
      localFileInputStream.close();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      log("got ex " + localThrowable);
    }
    return localProperties;
  }
  
  public static String getHost(String paramString)
  {
    int i = paramString.indexOf(':');
    if (i != -1) {
      return paramString.substring(0, i);
    }
    return paramString;
  }
  
  // falls back to the default server port when none or an invalid one is given
  public static int getPort(String paramString)
  {
    int i = paramString.indexOf(':');
    if (i == -1) {
      return 9081;
    }
    try
    {
      return Integer.valueOf(paramString.substring(i + 1)).intValue();
    }
    catch (Throwable localThrowable) {}
    return 9081;
  }
  
  static Container2 createScanPanel(MainController2 paramMainController2, int paramInt)
  {
    return paramMainController2.buildScanPanel(paramInt);
  }
  
  static void startScan(MainController2 paramMainController2)
  {
    // Selector value 0 is the discovery broadcast and 1 is the IP range scan. Only the range scan
    // has a parsed address list, a stop button and progress counters.
    if (paramMainController2.scanModeSelector.getSelectedInteger().intValue() == 0)
    {
      paramMainController2.discoveryStatus.setStatus("Scanning networking for new devices...", 1);
      paramMainController2.taskId = paramMainController2.server.nextId();
      log("scan taskId " + paramMainController2.taskId);
      paramMainController2.currentTask = new DiscoverTask();
      paramMainController2.currentTask.setId(paramMainController2.taskId);
      paramMainController2.currentTask.fromTopologyNodeId = paramMainController2.server.getTopologyRoot().id;
      paramMainController2.currentTask.scan = true;
      paramMainController2.currentTask.resolveTopology = false;
      paramMainController2.currentTask.setStartedByUser(paramMainController2.server.getCurrentUser());
      paramMainController2.currentTask.setStarterSessionId(paramMainController2.server.getSelectedId());
      paramMainController2.applyMonitorSetting();
      paramMainController2.server.submitTask(paramMainController2.currentTask);
      // The controls stay disabled until onScanFinished or onResolutionFinished turns them back
      // on.
      paramMainController2.setDiscoveryControlsEnabled(false);
      return;
    }
    // the parser returns an error message or the list of addresses to scan
    Object localObject = CidrBlock.expandAddresses(paramMainController2.ipRangeField.getText());
    if ((localObject instanceof String))
    {
      Dialog.showErrorMessage((String)localObject, paramMainController2.stepper);
      return;
    }
    paramMainController2.discoveryStatus.setStatus("Scanning networking for new devices...", 1);
    paramMainController2.taskId = paramMainController2.server.nextId();
    paramMainController2.currentTask = new DiscoverTask();
    paramMainController2.currentTask.setId(paramMainController2.taskId);
    paramMainController2.currentTask.scanType = 1;
    // Only the range scan registers the task with MainController before it runs.
    MainController.getInstance().assignUiToken((TaskBase)paramMainController2.currentTask);
    List localList = (List)localObject;
    // numToScan is the number of parsed addresses, and it is the denominator for the progress
    // shown in handleTaskProgress.
    paramMainController2.currentTask.numScanned = 0;
    paramMainController2.currentTask.numToScan = localList.size();
    paramMainController2.currentTask.ipRanges = paramMainController2.ipRangeField.getText();
    paramMainController2.currentTask.fromTopologyNodeId = paramMainController2.server.getTopologyRoot().id;
    paramMainController2.currentTask.scan = true;
    paramMainController2.currentTask.resolveTopology = false;
    paramMainController2.currentTask.setStartedByUser(paramMainController2.server.getCurrentUser());
    paramMainController2.currentTask.setStarterSessionId(paramMainController2.server.getSelectedId());
    paramMainController2.applyMonitorSetting();
    paramMainController2.server.submitTask(paramMainController2.currentTask);
    // stopButton is built only in the range layout, so it is enabled only on this path.
    paramMainController2.stopButton.setDisabled(false);
    paramMainController2.setDiscoveryControlsEnabled(false);
  }
  
  static void startTopologyResolution(MainController2 paramMainController2)
  {
    paramMainController2.topologyStatus.setStatus("Resolving networking topology ...", 1);
    paramMainController2.taskId = paramMainController2.server.nextId();
    paramMainController2.currentTask = new DiscoverTask();
    paramMainController2.currentTask.setId(paramMainController2.taskId);
    paramMainController2.currentTask.fromTopologyNodeId = paramMainController2.server.getTopologyRoot().id;
    paramMainController2.currentTask.scan = false;
    paramMainController2.currentTask.resolveTopology = true;
    // Resolution reads the monitor box directly, and applyMonitorSetting then also turns on task
    // monitoring when the box is checked.
    paramMainController2.currentTask.monitorDiscoveredDevices = paramMainController2.monitorBox.isChecked();
    paramMainController2.currentTask.descendSubnets = false;
    paramMainController2.currentTask.setStartedByUser(paramMainController2.server.getCurrentUser());
    paramMainController2.currentTask.setStarterSessionId(paramMainController2.server.getSelectedId());
    paramMainController2.applyMonitorSetting();
    paramMainController2.server.submitTask(paramMainController2.currentTask);
    paramMainController2.setDiscoveryControlsEnabled(false);
  }
  
  static void onResolutionFinished(MainController2 paramMainController2, DiscoverTask paramDiscoverTask)
  {
    log("resolution finished");
    // This resumes the refresh that buildDiscoveryPanel suspended, and it moves the stepper to the
    // Finish step.
    MainController.getInstance().getCurrentViewHolder().suspended = false;
    paramMainController2.topologyStatus.setStatus("Network topology resolution finished", 2);
    paramMainController2.stepper.setActiveIndex(2);
    // The Authenticated figure is the discovered devices minus the ids still awaiting credentials.
    // For example, 10 discovered with 3 pending shows 7.
    paramMainController2.authenticatedLabel.setText(String.valueOf(paramMainController2.server.getOnlineDevices().size() - paramMainController2.authRequestedIds.size()));
    paramMainController2.scanButton.setStyle(0);
    paramMainController2.resolveButton.setStyle(0);
    paramMainController2.finishButton.setStyle(1);
    paramMainController2.finishButton.select();
    paramMainController2.setDiscoveryControlsEnabled(true);
  }
  
  static void onScanFinished(MainController2 paramMainController2, DiscoverTask paramDiscoverTask)
  {
    log("scan finished");
    if (paramDiscoverTask.isFailedOrCanceled()) {
      paramMainController2.discoveryStatus.setStatus("Scan was stopped by user", 2);
    } else {
      paramMainController2.discoveryStatus.setStatus("Device discovery scan finished", 2);
    }
    // Resolve is offered only once at least one device has been discovered. Otherwise it stays
    // disabled.
    if (paramMainController2.server.getOnlineDevices().size() > 0)
    {
      paramMainController2.scanButton.setStyle(0);
      paramMainController2.resolveButton.setStyle(1);
      paramMainController2.resolveButton.setDisabled(false);
    }
    else
    {
      paramMainController2.resolveButton.setStyle(0);
      paramMainController2.resolveButton.setDisabled(true);
    }
    // stopButton is null if the range layout was never built, because buildScanPanel creates it
    // only for mode 1.
    if (paramMainController2.stopButton != null) {
      paramMainController2.stopButton.setDisabled(true);
    }
    paramMainController2.setDiscoveryControlsEnabled(true);
  }
  
  static boolean skipAuthentication(MainController2 paramMainController2, DeviceSnapshot paramDeviceSnapshot)
  {
    // Skipping sends an empty request list with the skip flag set, so no SSH fields are read or
    // checked.
    paramMainController2.server.applyEntries(new ArrayList(), paramDeviceSnapshot.requestToken, true);
    paramMainController2.authRequestedIds.clear();
    return true;
  }
  
  static boolean submitCredentials(MainController2 paramMainController2, List paramList, DeviceSnapshot paramDeviceSnapshot, boolean paramBoolean)
  {
    List localList = new ArrayList<>();
    for (DeviceRecord localDeviceRecord : (List<DeviceRecord>)paramList) {
      localList.add(new DevicePropertyView(localDeviceRecord, paramMainController2.server));
    }
    // When skipping, every request is only marked as skipped. The SSH fields are not validated,
    // and none of their values are copied.
    if (paramBoolean)
    {
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext()) {
        ((DevicePropertyView)localIterator.next()).ignoreDevice = true;
      }
    }
    else
    {
      String str = null;
      // The checks run in this order, port then user then password, and only the first failing
      // message is shown.
      if (!paramMainController2.sshPortField.isInteger()) {
        str = "Please, enter valid SSH port";
      } else if (paramMainController2.sshUserField.isEmpty()) {
        str = "Please, enter SSH user name";
      } else if (paramMainController2.sshPasswordField.isEmpty()) {
        str = "Please, enter SSH password";
      }
      if (str != null)
      {
        Dialog.showErrorMessage(str, paramMainController2.rootPanel);
        // On a validation error nothing is submitted and authRequestedIds is kept, so the pending
        // count stays as it was.
        return false;
      }
      // The same port, user and password are applied to every request in the batch.
      int i = paramMainController2.sshPortField.getIntValue();
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        DevicePropertyView localDeviceAuthRequest = (DevicePropertyView)localIterator.next();
        localDeviceAuthRequest.sshPort = i;
        localDeviceAuthRequest.record.setUsername(paramMainController2.sshUserField.getText());
        localDeviceAuthRequest.record.setPassword(paramMainController2.sshPasswordField.getText());
        localDeviceAuthRequest.record.remember = paramMainController2.descendBox.isChecked();
      }
    }
    paramMainController2.server.applyEntries(localList, paramDeviceSnapshot.requestToken, false);
    // The pending ids are cleared only after a successful submit, since onResolutionFinished
    // subtracts their count.
    paramMainController2.authRequestedIds.clear();
    return true;
  }
  
  static void applyLoginFieldsEnabled(MainController2 paramMainController2, boolean paramBoolean)
  {
    paramMainController2.setLoginFieldsEnabled(paramBoolean);
  }
  
  /**
   * Writes to the same file name that startup reads. Only the first length() bytes of the buffer
   * are written, and an I/O error is rethrown unchecked.
   */
  static void saveClientSettings(MainController2 paramMainController2)
  {
    File localFile = new File(paramMainController2.appDir, "ac_client_settings");
    ClientConfigSet localClientConfigSet = paramMainController2.clientSettings;
    try
    {
      BinarySerializer localBinarySerializer = new BinarySerializer();
      localBinarySerializer.writeObject(localClientConfigSet, 1);
      int i = localBinarySerializer.getLength();
      byte[] arrayOfByte = localBinarySerializer.getBuffer();
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      localFileOutputStream.write(arrayOfByte, 0, i);
      localFileOutputStream.flush();
      localFileOutputStream.close();
    }
    catch (IOException localIOException)
    {
      throw new RuntimeException(localIOException);
    }
  }
}
