/*
 * Models a managed network device as a tree node that carries identity fields, monitored values
 * and logic for choosing the server it reports to. Properties are looked up by key in the
 * per-instance allProps map. The constructor seeds that map from the shared map that
 * initStaticProps builds, so initStaticProps must run before any Device is constructed.
 * createMonitoredValues turns monitoredFields into bound DeviceProperty values, and
 * registerMonitoredProps publishes them under their keys. Several helpers climb the parent chain
 * to find the placement parent, a primary owning device or a device with an overridden server
 * address; resolveServerAddress and matchesServerUrl depend on these.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.NetUtils;
import unnamed.MacIpPair;
import unnamed.MemUsageProperty;
import unnamed.SharedUtils;
import unnamed.PropertyDescriptor;
import unnamed.NodeTree;
import unnamed.ServerReportUtil;
import unnamed.DeviceStateUpdater;
import unnamed.FeatureRegistry;
import unnamed.FeatureType;
import unnamed.FeatureRegistryHolder;
import unnamed.AbstractServerModel;
import unnamed.DeviceMetaFields;
import unnamed.AlertsCountColumn;
import unnamed.VisibleMacsColumn;
import unnamed.InterfacesColumn;
import unnamed.MonitoredFieldsColumn;
import unnamed.DeviceDetailsColumn;
import unnamed.SshPortColumn;
import unnamed.AlertsCountColumn2;
import unnamed.MembershipTypeColumn;
import unnamed.ServerAddressOverrideColumn;
import unnamed.UpstreamIfaceColumn;
import unnamed.DeviceAddedTimeColumn;
import unnamed.StatusColumn;
import unnamed.NetModeColumn;
import unnamed.NatColumn;
import unnamed.OperationColumn;
import unnamed.NodeVisitor;
import unnamed.ErrorInfo;
import unnamed.PlatformCatalog;
import unnamed.LongTermRateProperty;
import unnamed.ShortTermRateProperty;
import unnamed.SmoothedRateProperty;
import unnamed.DeviceProperty;
import unnamed.RateProperty;
import unnamed.TaggedProperty;
import unnamed.CommandRunner;
import unnamed.TaggedFieldRegistry;
import unnamed.DeviceArtwork;

public class Device extends HardwareItem {
   /**
    * Raised by addAlert; any non-zero value makes hasAlerts true.
    */
   public int alertsCount;
   protected transient int updateProgress;
   /**
    * Shared across all devices and filled once by initStaticProps. It is null until then, and the
    * constructor's putAll would fail on it.
    */
   private static Map<String, PropertyDescriptor> devStaticPropsMap;
   /**
    * Key-to-descriptor lookup behind getProperty, getPropertyAsText, hasProperty and
    * createComparator. It starts as a copy of the static map, and monitored DeviceProperty entries
    * are added to it and removed from it later.
    */
   public transient Map<String, PropertyDescriptor> allProps;
   public Object extractedPropVal;
   public int extractedIntPropVal;
   public long extractedLongPropVal;
   protected int lastReconnectAttemptTime;
   protected int numReconnectAttempts;
   protected int heartbeatInterval;
   /**
    * -1 until a caller sets an expected heartbeat time.
    */
   protected int heartbeatExpectedOn;
   protected boolean fwUpdateInProgress;
   public int timeSeqId;
   /**
    * Parallel to monitoredFields: entry i belongs to field i. mapMonitoredValues and
    * registerMonitoredProps both rely on that alignment.
    */
   public List<DeviceProperty> monitoredValues;
   /**
    * Monitored field id to its value, rebuilt by mapMonitoredValues.
    */
   public Map<Integer, DeviceProperty> monValsMap;
   protected List<MacIpPair> macIpPairs;
   public Map<Integer, Integer> ruleAppicationTimes;
   public List<String> ipsToProbe;
   /**
    * -1 until a first byte count is stored.
    */
   public long lastWlanTxBytes;
   public ErrorInfo pendingConfig;
   public String lastHeartbeatLat;
   public String lastHeartbeatLon;
   public boolean protectedConfig;
   public boolean disabled;
   public transient List extInfo;
   /**
    * Device-specific descriptors that initStaticProps adds on top of the inherited hardware
    * descriptors. The memory entries use the same "current", "5min" and "30min" suffixes as the
    * rate keys.
    */
   private static final PropertyDescriptor[] STATIC_PROPS = new PropertyDescriptor[]{
      new StatusColumn(),
      new NetModeColumn(),
      new NatColumn(),
      new OperationColumn(),
      new AlertsCountColumn(),
      new VisibleMacsColumn(),
      new InterfacesColumn(),
      new MonitoredFieldsColumn(),
      new DeviceDetailsColumn(),
      new SshPortColumn(),
      new AlertsCountColumn2(),
      new MembershipTypeColumn(),
      new ServerAddressOverrideColumn(),
      new UpstreamIfaceColumn(),
      new DeviceAddedTimeColumn(),
      new MemUsageProperty("current"),
      new MemUsageProperty("5min"),
      new MemUsageProperty("30min")
   };

   public Device() {
      this.alertsCount = 0;
      this.updateProgress = 50;
      this.allProps = new HashMap();
      this.heartbeatExpectedOn = -1;
      this.ruleAppicationTimes = new HashMap();
      this.lastWlanTxBytes = -1L;
      // Copying gives each device its own map, so per-device monitored registrations never touch
      // the shared static map.
      this.allProps.putAll(devStaticPropsMap);
   }

   /**
    * Climbs from the parent to the nearest unplaced-devices folder, topology root or Device and
    * returns it. It returns null only when the direct parent is not a PlaceableNode.
    */
   public final PlaceableNode getPlacementParent() {
      if(!(this.parent instanceof PlaceableNode)) {
         return null;
      } else {
         PlaceableNode node;
         for(node = (PlaceableNode)this.parent; !(node instanceof UnplacedDevicesFolder) && !(node instanceof TopologyRoot) && !(node instanceof Device); node = (PlaceableNode)node.parent) {
            ;
         }

         return node;
      }
   }

   @Override
   public void initializeExternalReferences(NodeTree tree) {
      // Runs after super, then numbers each monitored field by its list position and resolves its
      // tagged definition by id.
      super.initializeExternalReferences(tree);
      if(this.monitoredFields != null) {
         int index = 0;

         for(Iterator iterator = this.monitoredFields.iterator(); iterator.hasNext(); ++index) {
            MonitoredField field;
            (field = (MonitoredField)iterator.next()).index = index;
            field.tagged = TaggedFieldRegistry.getField(field.id);
         }
      }

   }

   /**
    * Requires monitoredFields to be non-null. Example: fields [A, B, C] where B has no prototype
    * leave monitoredFields as [A, C], monitoredValues as [vA, vC] and monValsMap as {A.id: vA,
    * C.id: vC}.
    */
   public final void createMonitoredValues() {
      ArrayList<DeviceProperty> list = new ArrayList<>();
      Iterator<MonitoredField> iterator = this.monitoredFields.iterator();

      while(iterator.hasNext()) {
         MonitoredField field;
         if((field = iterator.next()).tagged == null || field.tagged.monitoredValuePrototype == null) {
            dbg(
                    "Removing invalid monitored field " + field);
            // Removing through the iterator keeps monitoredFields aligned index-for-index with the
            // new value list; a skipped but kept field would shift every later pairing.
            iterator.remove();
         } else {
            DeviceProperty value;
            (value = field.tagged.monitoredValuePrototype.copy()).device = this;
            list.add(value);
            value.bind(field, this);
         }
      }

      this.monitoredValues = list;
      this.mapMonitoredValues();
   }

   /**
    * Pairs value i with field i, so both lists must have the same length and order. Duplicate
    * field ids keep the later value.
    */
   public final void mapMonitoredValues() {
      HashMap<Integer, DeviceProperty> map = new HashMap<>();
      int index = 0;

      for (DeviceProperty value : this.monitoredValues) {
         map.put((this.monitoredFields.get(index++)).id, value);
      }

      this.monValsMap = map;
   }

   /**
    * Removing first ensures keys of values that are no longer monitored do not linger in allProps.
    */
   public final void refreshProps() {
      this.removeMonitoredProps();
      this.registerMonitoredProps();
   }

   /**
    * Requires monitoredValues to be set. A smoothed-rate value is published under three suffixed
    * keys: the value itself, plus 5-minute and 30-minute wrappers bound to the same field. Any
    * other value goes under its plain key.
    */
   public final void registerMonitoredProps() {
      int index = 0;

      for (DeviceProperty prop : this.monitoredValues) {
         TaggedField tagged = prop.field.tagged;
         if(prop instanceof SmoothedRateProperty) {
            this.allProps.put(tagged.getKeyWithSuffix("current"), prop);
            // index still tracks value position here, so this is the field that matches prop.
            MonitoredField field = this.monitoredFields.get(index);
            ShortTermRateProperty shortTerm = new ShortTermRateProperty(
                    (SmoothedRateProperty)prop);
            this.allProps.put(tagged.getKeyWithSuffix("5min"), shortTerm);
            shortTerm.bind(field, this);
            LongTermRateProperty longTerm = new LongTermRateProperty(
                    (SmoothedRateProperty)prop);
            this.allProps.put(tagged.getKeyWithSuffix("30min"), longTerm);
            longTerm.bind(field, this);
            if(prop instanceof RateProperty) {
               // A tx throughput rate is paired with the tx total-bytes field of the same
               // interface. Every other rate kind falls to rx total bytes.
               TaggedField counterField
                       = TaggedFieldRegistry.findField(tagged.kind == DeviceMetaFields.txThroughput.kind?DeviceMetaFields.txBytesTotal.kind:DeviceMetaFields.rxBytesTotal.kind, tagged.interfaceName);
               this.allProps.put(counterField.getKey(), new TaggedProperty((RateProperty)prop, counterField, this));
            }
         } else {
            this.allProps.put(tagged.getKey(), prop);
         }

         // Incremented for every value, smoothed or not, to keep the index aligned with
         // monitoredFields.
         ++index;
      }

   }

   public final void clearMonitoredValues() {
      this.removeMonitoredProps();
      this.monitoredValues = null;
   }

   private void removeMonitoredProps() {
      // Iterating over a copy of the keys lets entries be removed from allProps without a
      // ConcurrentModificationException. Only DeviceProperty entries are removed.
      for (String key : new HashSet<>(this.allProps.keySet())) {
         PropertyDescriptor descriptor;
         if((descriptor = this.allProps.get(key)) instanceof DeviceProperty) {
            this.allProps.remove(key);
         }
      }

   }

   public Device(String name) {
      this();
      this.product = name;
   }

   public Device(String name, String ip, String ssid) {
      this();
      this.product = name;
      this.ip = ip;
      this.essid = ssid;
   }

   public Device(String name, String ip, String ssid, String hostname) {
      this();
      this.product = name;
      this.ip = ip;
      this.essid = ssid;
      this.hostname = hostname;
   }

   /**
    * ip must be non-null because startsWith is called on it.
    */
   public Device(byte[] macBytes, String ip, String fwVersion) {
      this();
      this.mac = NetUtils.bytesToMac(macBytes);
      this.ip = ip;
      this.setFirmwareVersionFromString(fwVersion);
      if(ip.startsWith("/")) {
         this.ip = ip.substring(1);
      }

   }

   /**
    * Copies each attribute of other that is non-null and differs, and returns true if at least one
    * changed. A null in other never clears a value here, but wmode is copied whenever it differs.
    */
   public final boolean updateFrom(Device other, boolean updateIp) {
      boolean changed = false;
      if(other.getFirmwareVersion() != null && !other.getFirmwareVersion().equals(this.getFirmwareVersion())) {
         this.setFirmwareVersionFromString(other.getFirmwareVersionString());
         changed = true;
      }

      // The IP is only taken when the caller allows it and addedBy is null.
      if(updateIp && this.addedBy == null && other.ip != null && !other.ip.equals(this.ip)) {
         this.ip = other.ip;
         changed = true;
      }

      if(other.essid != null && !other.essid.equals(this.essid)) {
         this.essid = other.essid;
         changed = true;
      }

      if(other.hostname != null && !other.hostname.equals(this.hostname)) {
         this.hostname = other.hostname;
         changed = true;
      }

      if(other.product != null && !other.product.equals(this.product)) {
         this.product = other.product;
         changed = true;
      }

      if(other.platform != null && !other.platform.equals(this.platform)) {
         this.platform = other.platform;
         changed = true;
      }

      if(other.wmode != this.wmode) {
         this.wmode = other.wmode;
         changed = true;
      }

      return changed;
   }

   @Override
   public String getPropertyIcon(String key) {
      // The key is ignored; the icon depends only on the platform.
      return DeviceArtwork.getAltIconPath(this.platform);
   }

   @Override
   public PropertyDescriptor getDescriptor(String key) {
      return this.allProps.get(key);
   }

   @Override
   public boolean hasProperty(String key) {
      return this.allProps.get(key) != null;
   }

   /**
    * Each value is lowercased but term is not, so callers must pass a lowercase term. ip and mac
    * are read without null checks, and status and wmode index the name arrays, so they must be in
    * range.
    */
   public final boolean matchesSearch(String term) {
      if(this.hostname != null && this.hostname.toLowerCase().contains(term)) {
         return true;
      } else if(this.ip.contains(term)) {
         return true;
      } else if(this.mac.toLowerCase().contains(term)) {
         return true;
      } else if(this.essid != null && this.essid.toLowerCase().contains(term)) {
         return true;
      } else if(STATUS_NAMES[this.status].toLowerCase().contains(term)) {
         return true;
      } else if(WMODE_NAMES[this.wmode].toLowerCase().contains(term)) {
         return true;
      } else if(this.getFirmwareVersionDisplay().toLowerCase().contains(term)) {
         return true;
      } else if(this.product != null && this.product.toLowerCase().contains(term)) {
         return true;
      } else {
         return this.customTag != null && this.customTag.toLowerCase().contains(term);
      }
   }

   @Override
   public String getPropertyAsText(String key) {
      PropertyDescriptor descriptor;
      return (descriptor = this.allProps.get(key)) != null?descriptor.getValueAsText(this):"";
   }

   @Override
   public Object getProperty(String key) {
      // These two keys bypass allProps and always return the node name. Unknown keys give null
      // here, while getPropertyAsText gives "".
      if(key != null && (key.equals("nodeName") || key.equals("deviceTag"))) {
         return this.getNodeName();
      } else {
         PropertyDescriptor descriptor;
         return (descriptor = this.allProps.get(key)) != null?descriptor.getValue(this):null;
      }
   }

   @Override
   public Comparator createComparator(String type) {
      PropertyDescriptor descriptor;
      // Returns null when no descriptor is registered for the key.
      return (descriptor = this.getDescriptor(type)) != null?descriptor.createComparator(type):null;
   }

   public final boolean hasAlerts() {
      // An offline device counts as alerting even when alertsCount is 0.
      return this.status == STATUS_OFF_LINE || this.alertsCount != 0;
   }

   public final void setHasAlerts(boolean hasAlerts) {
      // Only the indicator changes; alertsCount is left as is.
      this.setIndicatorOn(hasAlerts);
   }

   public final boolean isProtected() {
      return this.protectedConfig;
   }

   public final void setDisabled(boolean disabled) {
      this.disabled = disabled;
   }

   public final void setExtInfo(List extInfo) {
      this.extInfo = extInfo;
   }

   // a device object received from the server starts from its current status
   public final void resetState() {
      // The status is saved first, then the heartbeat interval is recomputed from the current
      // monitored fields.
      this.saveLastSeenStatus();
      this.updateHeartbeatInterval();
   }

   public final void addAlert() {
      this.setIndicatorOn(true);
      ++this.alertsCount;
   }

   public final boolean isBusy() {
      return this.operation != null || this.fwUpdateInProgress;
   }

   public final boolean isIdle() {
      // A discovered device with no operation is neither busy nor idle.
      return this.status != STATUS_DISCOVERED && this.operation == null && !this.fwUpdateInProgress;
   }

   public final boolean canMassConfigure() {
      FeatureRegistry model;
      // Availability is decided by the registry from this device's platform and firmware.
      return (model = FeatureRegistryHolder.getInstance()).isFeatureAvailable(FeatureType.MASS_CONFIGURATION, this.getPlatform(), this.getFirmwareVersion());
   }

   public final boolean isRecentFirmware() {
      // Same test as isAtLeastFirmware560.
      return this.firmwareVersion != null && this.firmwareVersion.isAtLeast(5, 6, 0);
   }

   public final boolean isManaged() {
      FeatureRegistry model;
      return (model = FeatureRegistryHolder.getInstance()).isFeatureAvailable(FeatureType.MANAGING, this.getPlatform(), this.getFirmwareVersion());
   }

   public static void initStaticProps() {
      // Only the first call builds the map. STATIC_PROPS entries are added after the inherited
      // hardware entries, so an entry with the same name replaces the inherited one.
      if(devStaticPropsMap == null) {
         (devStaticPropsMap = new HashMap()).putAll(hwStaticPropsMap);
         PropertyDescriptor[] descriptors;
         int length = (descriptors = STATIC_PROPS).length;

         for(int i = 0; i < length; ++i) {
            PropertyDescriptor descriptor = descriptors[i];
            devStaticPropsMap.put(descriptor.getName(), descriptor);
         }
      }

   }

   public final int getLastReconnectAttemptTime() {
      return this.lastReconnectAttemptTime;
   }

   public final void setLastReconnectAttemptTime(int time) {
      this.lastReconnectAttemptTime = time;
   }

   public final int getNumReconnectAttempts() {
      return this.numReconnectAttempts;
   }

   public final void setNumReconnectAttempts(int num) {
      this.numReconnectAttempts = num;
   }

   public final int getHeartbeatInterval() {
      return this.heartbeatInterval;
   }

   public final int getLastSeenStatus() {
      return this.lastSeenStatus;
   }

   public final void setLastSeenStatus(int lastSeenStatus) {
      this.lastSeenStatus = lastSeenStatus;
   }

   // The heartbeat interval is the longest sampling interval of the monitored fields.
   public final void updateHeartbeatInterval() {
      // With no field list, the previous interval is kept; an empty list gives 0. Example:
      // sampling intervals 10, 30 and 5 give 30.
      if(this.monitoredFields != null) {
         this.heartbeatInterval = 0;

         for (MonitoredField field : this.monitoredFields) {
            this.heartbeatInterval =
                    Math.max(field.samplingInterval, this.heartbeatInterval);
         }

      }
   }

   public final int getHeartbeatExpectedOn() {
      return this.heartbeatExpectedOn;
   }

   public final void setHeartbeatExpectedOn(int heartbeatExpectedOn) {
      this.heartbeatExpectedOn = heartbeatExpectedOn;
   }

   public final void setFwUpdateInProgress(boolean fwUpdateInProgress) {
      this.fwUpdateInProgress = fwUpdateInProgress;
   }

   public final int getPrimaryFlag() {
      // The primary flag is bit value 8 in flags.
      return (this.flags & 8) != 0?1:0;
   }

   public final void setPrimaryFlag(int primaryFlag) {
      if(primaryFlag == 1) {
         this.flags |= 8;
      } else {
         // -9 is ~8, so only the primary bit is cleared. Example: flags 13 becomes 5.
         this.flags &= -9;
      }

   }

   public final boolean isPrimary() {
      return (this.flags & 8) != 0;
   }

   public final boolean hasPrimaryAncestor() {
      // Asks the parent chain, not this device, so this device's own primary bit does not count.
      return this.parent instanceof PlaceableNode && ((PlaceableNode)this.parent).findOwningDevice() != null;
   }

   /**
    * Returns the nearest primary ancestor device that was added by someone or has no primary
    * device above it. The climb stops at the group root or at the first parent that is not a
    * PlaceableNode.
    */
   public final Device findParentDevice() {
      if(!(this.parent instanceof PlaceableNode)) {
         return null;
      } else {
         for(PlaceableNode ascendant = (PlaceableNode)this.parent; !ascendant.isGroupRoot(); ascendant = (PlaceableNode)ascendant.parent) {
            Device device;
            if(ascendant.isDevice() && (device = (Device)ascendant).isPrimary() && (device.hasAddedBy() || !device.hasPrimaryAncestor())) {
               return device;
            }

            if(!(ascendant.parent instanceof PlaceableNode)) {
               return null;
            }
         }

         return null;
      }
   }

   @Override
   public final Device findOwningDevice() {
      // Starts at this node, so a primary device returns itself. The group root itself is never
      // examined.
      Node node = this;

      while(node != null && !node.isGroupRoot()) {
         if(node instanceof Device && (((Device)node).flags & 8) != 0) {
            return (Device)node;
         }

         node = node.parent;
      }

      return null;
   }

   @Override
   public final boolean isPlacementRestricted() {
      return true;
   }

   @Override
   public final String getUsedServerUrl() {
      return this.usedServerUrl;
   }

   @Override
   public final void setUsedServerUrl(String usedServerUrl) {
      this.usedServerUrl = usedServerUrl;
   }

   public final boolean hasOverriddenServerAddress() {
      return this.overridenServerAddress != null;
   }

   private Device findOverridingDevice() {
      // Finds the nearest ancestor device, excluding this one, whose server address is overridden.
      for(PlaceableNode ascendant = (PlaceableNode)this.getParent(); !ascendant.isGroupRoot(); ascendant = (PlaceableNode)ascendant.parent) {
         Device device;
         if(ascendant.isDevice() && (device = (Device)ascendant).overridenServerAddress != null) {
            return (Device)ascendant;
         }

         if(!(ascendant.parent instanceof PlaceableNode)) {
            return null;
         }
      }

      return null;
   }

   public final boolean matchesServerUrl(AbstractServerModel server, Set<String> validServerIps, String expectedUrl) {
      // Devices that are neither online nor offline always match.
      if(this.isOnlineOrOfflineStatus()) {
         String[] serverAddress;
         if(this.overridenServerAddress == null && this.findOverridingDevice() == null) {
            if(expectedUrl != null) {
               return expectedUrl.equals(this.usedServerUrl);
            } else {
               String host = SharedUtils.extractHost(this.usedServerUrl);
               String port = SharedUtils.extractPort(this.usedServerUrl);
               if(!validServerIps.contains(host)) {
                  return false;
               } else {
                  ServerSettings settings;
                  return String.valueOf((settings = server.getServerSettings()).serverPort).equals(port);
               }
            }
         } else {
            // With an override, the URL is rebuilt from the resolved host and port and compared as
            // a string.
            return ServerReportUtil.buildReportUrl((serverAddress = this.resolveServerAddress(server, null))[0], Integer.valueOf(serverAddress[1]).intValue()).equals(this.usedServerUrl);
         }
      } else {
         return true;
      }
   }

   // Returns the host and port (as text) the device should report to.
   public final String[] resolveServerAddress(AbstractServerModel server, CommandRunner runner) {
      // Precedence: this device's own override, then the global server setting, then an overriding
      // ancestor, then a server name chosen by DeviceStateUpdater. The port follows the chosen
      // source.
      ServerSettings settings = server.getServerSettings();
      String address;
      Device owner;
      if(this.overridenServerAddress != null) {
         return new String[]{this.overridenServerAddress,
                 String.valueOf(this.overridenServerPort)};
      } else if(settings.hasGlobalServerIp()) {
         return new String[]{settings.globalServerIp, String.valueOf(
                 settings.globalServerPort)};
      } else if((owner = this.findOverridingDevice()) != null) {
         return new String[]{owner.overridenServerAddress, String.valueOf(
                 owner.overridenServerPort)};
      } else {
         List names = server.listNames();
         if((address = DeviceStateUpdater.pickMatchingAddress(runner, names)) == null) {
            // Falls back to the first name, so listNames must not be empty here.
            address = (String)names.get(0);
         }

         return new String[]{address, String.valueOf(settings.serverPort)};
      }
   }

   @Override
   public boolean isDevice() {
      return true;
   }

   public final boolean isLegacyDevice() {
      // The three listed platform families are never legacy. On other platforms, firmware with a
      // major version below 5 is legacy, and unknown firmware is not.
      return this.platform != null && (PlatformCatalog.isAirGateway(this.platform) || PlatformCatalog.isFiberStation(this.platform) || PlatformCatalog.isAirFiber(this.platform))?false:this.firmwareVersion != null && this.firmwareVersion.majorVersion < 5;
   }

   public final boolean isAtLeastFirmware560() {
      return this.firmwareVersion != null && this.firmwareVersion.isAtLeast(5, 6, 0);
   }

   public final boolean isAtLeastFirmware710() {
      return this.firmwareVersion != null && this.firmwareVersion.isAtLeast(7, 1, 0);
   }

   public final List<MacIpPair> getMacIpPairs() {
      return this.macIpPairs;
   }

   public final void setMacIpPairs(List<MacIpPair> list) {
      this.macIpPairs = list;
   }

   @Override
   public void accept(NodeVisitor visitor) {
      // Double dispatch calls the visitor's Device overload.
      visitor.visit(this);
   }
}
