/*
 * Models one network device as a node in the placement tree. It holds the device's identity,
 * addressing, radio settings, status, flag bits and observed links, and it writes and reads itself
 * through a tagged binary stream. It also builds a display tag from the current user's property
 * views. saveAsBinary and loadFromBinary walk the fields in the same order with the same FIELD_
 * tags, each after the superclass's own fields; initializeExternalReferences then derives the
 * numeric IP and re-parses the firmware version. Lookups by property name go through the static
 * hwStaticPropsMap, which initHwStaticPropsMap must fill from HW_STATIC_PROPS before getProperty,
 * getPropertyAsText or the tag builder run.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.viewitems.TagPropView;
import com.alvavia.ac.topology.Interface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AddedBySortColumn;
import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.CidrBlock;
import unnamed.Clock;
import unnamed.DescriptionColumn;
import unnamed.DeviceConfigHelper;
import unnamed.DeviceConfigUtil;
import unnamed.DeviceMetaFields;
import unnamed.DeviceTagColumn;
import unnamed.EssidSortColumn;
import unnamed.FirmwareColumn;
import unnamed.Formatter;
import unnamed.FwVersionColumn;
import unnamed.HostnameColumn;
import unnamed.IpColumn;
import unnamed.LastContactColumn;
import unnamed.MacColumn;
import unnamed.MemTotalColumn;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.PlatformColumn;
import unnamed.ProductSortColumn;
import unnamed.PropertyDescriptor;
import unnamed.TopologyBranchColumn;
import unnamed.TypeColumn;
import unnamed.UplinkTypeColumn;
import unnamed.VisibleMac;
import unnamed.WebUiPortColumn;
import unnamed.WirelessModeNameFormatter;
import unnamed.WlanOpModeColumn;

public class HardwareItem extends PlaceableNode implements BinarySerializable {
    /**
     * Status codes stored in status. Each code is also the index of its label in STATUS_NAMES, so
     * STATUS_HEARTBEATING (2) displays as "online". STATUS_ANY is only a wildcard for
     * matchesLastSeenStatus, not a stored status.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_DISCOVERED = 1;
    public static final int STATUS_HEARTBEATING = 2;
    public static final int STATUS_OFF_LINE = 3;
    public static final int STATUS_IGNORED = 4;
    public static final int STATUS_REMOVED = 5;
    public static final int STATUS_ANY = -1;
    public static final int IFSTATUS_DOWN = 0;
    public static final int IFSTATUS_UP = 1;
    /**
     * The *_NAMES arrays and their partner value arrays run in parallel: the label at index i
     * names the value at index i, e.g. IFSTATUS_NAMES[1] "Up" labels IFSTATUS_VALUES[1] = 1.
     */
    public static final String IFSTATUS_NAMES[] = {"Down", "Up"};
    public static final Object IFSTATUS_VALUES[] = {Integer.valueOf(0), Integer.valueOf(1)};
    public static final String STATUS_NAMES[] = {"new", "not monitored", "online", "offline", "ignored", "deleted"};
    public static final Object STATUS_VALUES[] = {Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5)};
    /**
     * Labels indexed by the antennaType code, one for each value 0..14 in ANTENNA_TYPES.
     */
    public static final String ANTENNA_TYPE_NAMES[] = {"Not specified", "Internal", "13 dBi 120 Sector 900M", "15 dBi 120 Sector 2.4", "16 dBi 90 Sector 2.4", "RocketDish 2GHz 24 dBi", "18 dBi 120 Sector 3.65GHz", "19 dBi 120 Sector 5GHz", "20 dBi 90 Sector 5GHz", "17 dBi 90 Sector 5GHz", "16 dBi 120 Sector 5GHz", "RocketDish 3GHz 26 dBi", "RocketDish 5GHz 30 dBi", "RocketDish 5GHz 34 dBi", "Custom Antenna"};
    public static final Object ANTENNA_TYPES[] = {Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13), Integer.valueOf(14)};
    /**
     * Wireless mode codes kept in wmode, which also index WMODE_NAMES. Only WMODE_MASTER makes
     * isAccessPoint true and selects the access-point tag views in rebuildComputedTag.
     */
    public static final int WMODE_AUTO = 0;
    public static final int WMODE_ADHOC = 1;
    public static final int WMODE_MANAGED = 2;
    public static final int WMODE_MASTER = 3;
    public static final int WMODE_REPEATER = 4;
    public static final int WMODE_SECONDARY = 5;
    public static final int WMODE_MONITOR = 6;
    /**
     * Single-bit masks for the inherited flags field. Each is a distinct power of two, so several
     * can be set at once, e.g. FLAG_IS_ROUTER | FLAG_HAS_NAT = 96.
     */
    public static final int FLAG_IS_GATEWAY = 8;
    public static final int FLAG_CONNECTS_DIRECTLY = 16;
    public static final int FLAG_IS_ROUTER = 32;
    public static final int FLAG_HAS_NAT = 64;
    public static final int FLAG_LOCKED_TOPOLOGY_POSITION = 128;
    public static final int FLAG_IP_NOT_MASKED = 512;
    public static final int FLAG_IP_MASKING_CHECKED = 1024;
    public static final int FLAG_STRESSTEST_NODE = 2048;
    public static final int FLAG_USER_OVERRIDDEN_WEB_UI_PORT = 8192;
    public static final int MEMBERSHIP_TYPE_REGULAR = 0;
    public static final int MEMBERSHIP_TYPE_GATEWAY = 1;
    public static final int NETMODE_BRIDGE = 0;
    public static final int NETMODE_ROUTER = 1;
    public static final int NAT_NO_NAT = 0;
    public static final int NAT_HAS_NAT = 1;
    public static final String NETMODE_NAMES[] = {"Bridge", "Router"};
    public static final Object NETMODES[] = {Integer.valueOf(0), Integer.valueOf(1)};
    public static final String NAT_NAMES[] = {"no NAT", "has NAT"};
    public static final Object NATS[] = {Integer.valueOf(0), Integer.valueOf(1)};
    public static final String MEMBERSHIP_NAMES[] = {"Basic", "Gateway"};
    public static final Object MEMBERSHIP_TYPES[] = {Integer.valueOf(0), Integer.valueOf(1)};
    public static final String STATS_RX = "RX";
    public static final String STATS_TX = "TX";
    public static final String STATS_SNR = "SNR";
    public static final String STATS_AIRMAX = "AirMax";
    public static final Object WMODES[] = {Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6)};
    public static final String WMODE_NAMES[] = {"Auto", "Ad Hoc", "Station", "Access Point", "Repeater", "Secondary", "Monitor"};
    public static final int TYPE_router = 0;
    public static final int TYPE_switch = 1;
    public static final int TYPE_radio = 2;
    public static final int TYPE_dslModem = 3;
    public static final int TYPE_other = 4;
    public static final Object TYPES[] = {Integer.valueOf(0)};
    public static final String TYPES_NAMES[] = {"Router"};
    /**
     * Tags passed to the binary serializer, one per field. Save and load must use the same tag for
     * a field, and the numbers stay distinct from one another.
     */
    public static final int FIELD_product = 20;
    public static final int FIELD_mac = 21;
    public static final int FIELD_platform = 22;
    public static final int FIELD_reportedUptime = 23;
    public static final int FIELD_conntime = 24;
    public static final int FIELD_type = 25;
    public static final int FIELD_hostname = 26;
    public static final int FIELD_ip = 27;
    public static final int FIELD_essid = 28;
    public static final int FIELD_totalMemory = 29;
    public static final int FIELD_coverageAngleAndDistance = 30;
    public static final int FIELD_antennaDirection = 31;
    public static final int FIELD_addedBy = 32;
    public static final int FIELD_status = 33;
    public static final int FIELD_community = 34;
    public static final int FIELD_wirelessMode = 35;
    public static final int FIELD_interfaces = 36;
    public static final int FIELD_firmware = 37;
    public static final int FIELD_simParams = 38;
    public static final int FIELD_sshPort = 39;
    public static final int FIELD_webUiPort = 40;
    public static final int FIELD_serverIp = 41;
    public static final int FIELD_serverPort = 42;
    public static final int FIELD_subscrId = 43;
    public static final int FIELD_monitoredFields = 44;
    public static final int FIELD_currentOperation = 45;
    public static final int FIELD_upstreamIface = 46;
    public static final int FIELD_configBackupId = 47;
    public static final int FIELD_configBackupCRC = 48;
    public static final int FIELD_configBackupTime = 49;
    public static final int FIELD_uptimeReportedOn = 50;
    public static final int FIELD_usedServerUrl = 51;
    public static final int FIELD_origsubnetRootId = 52;
    public static final int FIELD_fwVersion = 53;
    public static final int FIELD_customTag = 54;
    public static final int FIELD_lastTcpHeartbeatTime = 55;
    public static final int FIELD_antennaType = 56;
    public static final int FIELD_trafficCounters = 57;
    public static final int FIELD_declaredConfigBackupCRC = 58;
    public static final int FIELD_addedTime = 59;
    public static final int FIELD_domainName = 60;
    public static final int FIELD_regDomainCRC = 61;
    public static final int FIELD_useHttpsProtocol = 62;
    public static final int FIELD_declaredBoardIncCrc = 63;
    @Expose
    public String product;
    @Expose
    public String mac;
    public String oldMac;
    @Expose
    public String platform;
    @Expose
    public String hostname;
    @Expose
    public String ip;
    /**
     * Numeric form of ip from CidrBlock.ipToLong. Only refreshLongIp and
     * initializeExternalReferences recompute it, so setIp alone leaves the old number in place.
     */
    public long longIp;
    @Expose
    public String essid;
    @Expose
    public int wmode;
    @Expose
    public int type;
    /**
     * Angle and distance share one serialized int, as do the two antenna directions, each value in
     * a 16-bit half. A value must lie in 0..65535 to come back unchanged from loadFromBinary.
     */
    @Expose
    protected int coverageAngle;
    @Expose
    protected int coverageDist;
    @Expose
    protected int antennaHorizDirection;
    @Expose
    protected int antennaVertDirection;
    @Expose
    public String addedBy;
    @Expose
    public int totalMemory;
    @Expose
    public int status;
    @Expose
    public List<MonitoredField> monitoredFields;
    @Expose
    public List<Interface> interfaces;
    @Expose
    public SimParams simParams;
    @Expose
    protected FirmwareVersion firmwareVersion;
    @Expose
    protected int conntime;
    @Expose
    public int sshPort;
    @Expose
    public int webUiPort;
    @Expose
    protected String overridenServerAddress;
    @Expose
    protected int overridenServerPort;
    @Expose
    protected int subscriptionId;
    @Expose
    public String operation;
    @Expose
    public String upstreamIface;
    @Expose
    protected int configBackupId;
    @Expose
    protected int configBackupCRC;
    @Expose
    protected int declaredConfigBackupCRC;
    @Expose
    protected int regDomainCRC;
    @Expose
    protected int configBackupTime;
    @Expose
    protected int origSubnetRootId;
    @Expose
    protected String usedServerUrl;
    @Expose
    protected String customTag;
    @Expose
    public int lastTcpHeartbeatTime;
    @Expose
    public int addedTime;
    @Expose
    protected int antennaType;
    @Expose
    protected TrafficCounters trafficCounters;
    @Expose
    protected String domainName;
    @Expose
    protected boolean useHttps;
    @Expose
    protected int declaredBoardIncCrc;
    private static Map<String, PropertyDescriptor> staticPropsMap;
    /**
     * Display-tag cache. tagStyles holds character offsets where bold switches, ending with -1,
     * and computedTagExpresOn is the Clock.now value from which getNodeName rebuilds the tag.
     */
    protected transient String computedTag;
    protected transient int tagStyles[];
    protected transient int computedTagExpresOn;
    /**
     * Descriptor lookup by property name, shared by all instances. It stays null until
     * initHwStaticPropsMap runs.
     */
    protected static Map<String, PropertyDescriptor> hwStaticPropsMap;
    /**
     * User whose staTagViews or apTagViews drive rebuildComputedTag; while it is null the tag is a
     * fixed placeholder text.
     */
    public User currUser;
    /**
     * Status recorded by the last saveLastSeenStatus call. It starts at -1, which differs from
     * every status 0..5, so hasStatusChanged reports true until the first save.
     */
    protected int lastSeenStatus;
    /**
     * MACs this device reports seeing, each with an active flag, an interface name and a possible
     * refDevice. The list is transient and is set at run time through setVisibleMacs.
     */
    public transient List<VisibleMac> visibleMacs;
    protected transient List<String> staMacs;
    /**
     * Cache filled by getOwnMacs on first use from mac and the interface MACs.
     */
    protected Set<String> ownMacs;

    public final int getDeclaredBoardIncCrc() {
        return declaredBoardIncCrc;
    }

    public final void setDeclaredBoardIncCrc(int declaredBoardIncCrc) {
        this.declaredBoardIncCrc = declaredBoardIncCrc;
    }

    /**
     * Sets the defaults: managed (station) mode, discovered status, no heartbeat yet (-1), an
     * empty monitored-field list, fresh traffic counters and an Ethernet uplink type.
     */
    public HardwareItem() {
        essid = "";
        wmode = WMODE_MANAGED;
        coverageAngle = 0;
        coverageDist = 0;
        antennaHorizDirection = 0;
        antennaVertDirection = 0;
        status = STATUS_DISCOVERED;
        tagStyles = new int[10];
        lastTcpHeartbeatTime = -1;
        monitoredFields = new ArrayList<>();
        lastSeenStatus = -1;
        trafficCounters = new TrafficCounters();
        setUplinkType(Device.UPLINK_TYPE_ETHERNET);
    }

    /**
     * Applies the same defaults as the no-argument constructor, minus the setUplinkType call, and
     * stores ip. longIp stays 0 until refreshLongIp or initializeExternalReferences runs.
     */
    public HardwareItem(String ip) {
        essid = "";
        wmode = WMODE_MANAGED;
        coverageAngle = 0;
        coverageDist = 0;
        antennaHorizDirection = 0;
        antennaVertDirection = 0;
        status = STATUS_DISCOVERED;
        tagStyles = new int[10];
        lastTcpHeartbeatTime = -1;
        monitoredFields = new ArrayList<>();
        lastSeenStatus = -1;
        trafficCounters = new TrafficCounters();
        this.ip = ip;
    }

    @Override
    public void saveAsBinary(BinarySerializer stream) {
        super.saveAsBinary(stream);
        stream.writeString(product, FIELD_product);
        stream.writeString(mac, FIELD_mac);
        stream.writeString(platform, FIELD_platform);
        stream.writeString(hostname, FIELD_hostname);
        stream.writeString(ip, FIELD_ip);
        stream.writeString(essid, FIELD_essid);
        // angle in the low 16 bits, distance in the high 16 bits
        stream.writeInt(coverageAngle | coverageDist << 16, FIELD_coverageAngleAndDistance);
        stream.writeInt(antennaHorizDirection | antennaVertDirection << 16, FIELD_antennaDirection);
        stream.writeTaggedInt(wmode, FIELD_wirelessMode);
        // Only the version string is stored. A null firmwareVersion is written as "", which
        // setFirmwareVersionFromString skips on load, so the field comes back null.
        stream.writeString(firmwareVersion != null ? firmwareVersion.firmwareVersionString : "", FIELD_firmware);
        // An empty string is still written under FIELD_fwVersion; loadFromBinary reads and
        // discards it, which keeps the two sequences in step.
        stream.writeString("", FIELD_fwVersion);
        stream.writeTaggedInt(type, FIELD_type);
        stream.writeString(customTag, FIELD_customTag);
        stream.writeString(addedBy, FIELD_addedBy);
        stream.writeInt(totalMemory, 14);
        stream.writeInt(lastTcpHeartbeatTime, FIELD_lastTcpHeartbeatTime);
        stream.writeInt(conntime, FIELD_conntime);
        stream.writeInt(sshPort, FIELD_sshPort);
        stream.writeInt(webUiPort, FIELD_webUiPort);
        stream.writeString(overridenServerAddress, FIELD_serverIp);
        stream.writeInt(overridenServerPort, FIELD_serverPort);
        stream.writeInt(status, FIELD_status);
        stream.writeInt(subscriptionId, FIELD_subscrId);
        stream.writeObject(monitoredFields, FIELD_monitoredFields);
        stream.writeObject(interfaces, FIELD_interfaces);
        stream.writeObject(simParams, FIELD_simParams);
        stream.writeString(operation, FIELD_currentOperation);
        stream.writeString(upstreamIface, FIELD_upstreamIface);
        stream.writeInt(configBackupId, FIELD_configBackupId);
        stream.writeInt(configBackupCRC, FIELD_configBackupCRC);
        stream.writeInt(configBackupTime, FIELD_configBackupTime);
        stream.writeString(usedServerUrl, FIELD_usedServerUrl);
        stream.writeInt(origSubnetRootId, FIELD_origsubnetRootId);
        stream.writeInt(antennaType, FIELD_antennaType);
        stream.writeObject(trafficCounters, FIELD_trafficCounters);
        stream.writeInt(declaredConfigBackupCRC, FIELD_declaredConfigBackupCRC);
        stream.writeInt(addedTime, FIELD_addedTime);
        stream.writeString(domainName, FIELD_domainName);
        stream.writeInt(regDomainCRC, FIELD_regDomainCRC);
        // These last three fields are the ones loadFromBinary reads inside its fallback block.
        stream.writeBoolean(useHttps, FIELD_useHttpsProtocol);
        stream.writeInt(declaredBoardIncCrc, FIELD_declaredBoardIncCrc);
    }

    public boolean isPlacementRestricted() {
        return false;
    }

    @Override
    public void loadFromBinary(BinarySerializer stream) {
        super.loadFromBinary(stream);
        product = stream.readString(FIELD_product);
        mac = stream.readString(FIELD_mac);
        platform = stream.readString(FIELD_platform);
        hostname = stream.readString(FIELD_hostname);
        ip = stream.readString(FIELD_ip);
        essid = stream.readString(FIELD_essid);
        int i = stream.readInt(FIELD_coverageAngleAndDistance);
        // Splits the packed int into its low and high 16 bits; the shift binds tighter than the
        // mask. Example: 32768090 yields angle 90 and distance 500.
        coverageAngle = i & 0xffff;
        coverageDist = i >>> 16 & 0xffff;
        i = stream.readInt(FIELD_antennaDirection);
        antennaHorizDirection = i & 0xffff;
        antennaVertDirection = i >>> 16 & 0xffff;
        // Mode and type are read back with readByte, although saveAsBinary writes them with
        // writeTaggedInt.
        wmode = stream.readByte(FIELD_wirelessMode);
        setFirmwareVersionFromString(stream.readString(FIELD_firmware));
        stream.readString(FIELD_fwVersion);
        type = stream.readByte(FIELD_type);
        customTag = stream.readString(FIELD_customTag);
        addedBy = stream.readString(FIELD_addedBy);
        totalMemory = stream.readInt(14);
        lastTcpHeartbeatTime = stream.readInt(FIELD_lastTcpHeartbeatTime);
        conntime = stream.readInt(FIELD_conntime);
        sshPort = stream.readInt(FIELD_sshPort);
        webUiPort = stream.readInt(FIELD_webUiPort);
        // A stored port of 0 becomes 80 on load, so such records report 80 from getWebUiPort.
        if (webUiPort == 0) {
            webUiPort = 80;
        }
        overridenServerAddress = stream.readString(FIELD_serverIp);
        overridenServerPort = stream.readInt(FIELD_serverPort);
        status = stream.readInt(FIELD_status);
        subscriptionId = stream.readInt(FIELD_subscrId);
        // Nested objects come back through readObject with a null default. The empty list and
        // counters set by the constructor are replaced by whatever is read, null included.
        monitoredFields = (List) stream.readObject(FIELD_monitoredFields, null);
        interfaces = (List)stream.readObject(FIELD_interfaces, null);
        simParams = (SimParams)stream.readObject(FIELD_simParams, null);
        operation = stream.readString(FIELD_currentOperation);
        upstreamIface = stream.readString(FIELD_upstreamIface);
        configBackupId = stream.readInt(FIELD_configBackupId);
        configBackupCRC = stream.readInt(FIELD_configBackupCRC);
        configBackupTime = stream.readInt(FIELD_configBackupTime);
        usedServerUrl = stream.readString(FIELD_usedServerUrl);
        origSubnetRootId = stream.readInt(FIELD_origsubnetRootId);
        antennaType = stream.readInt(FIELD_antennaType);
        trafficCounters = (TrafficCounters)stream.readObject(FIELD_trafficCounters, null);
        declaredConfigBackupCRC = stream.readInt(FIELD_declaredConfigBackupCRC);
        addedTime = stream.readInt(FIELD_addedTime);
        domainName = stream.readString(FIELD_domainName);
        // pos marks the start of the last three fields. If any of them throws, the read position
        // returns here. Fields assigned before the throw keep the values read, and the rest keep
        // their current values.
        int pos = stream.getReadPos();
        // rewinds the stream if the trailing fields cannot be read
        try {
            regDomainCRC = stream.readIntOrDefault(FIELD_regDomainCRC, 0);
            useHttps = stream.readBoolean(FIELD_useHttpsProtocol);
            declaredBoardIncCrc = stream.readInt(FIELD_declaredBoardIncCrc);
        } catch (Exception e) {
            stream.setReadPos(pos);
        }
    }

    @Override
    public void initializeExternalReferences(NodeTree tree) {
        super.initializeExternalReferences(tree);
        if (ip != null) {
            longIp = CidrBlock.ipToLong(ip);
        }
        if (firmwareVersion != null ) {
            firmwareVersion = FirmwareVersion.fromString(firmwareVersion.firmwareVersionString);
        }
    }

    /**
     * Recomputes longIp after ip changes; when ip is null the previous number stays.
     */
    public final void refreshLongIp() {
        if (ip != null) {
            longIp = CidrBlock.ipToLong(ip);
        }
    }

    /**
     * Returns a new WirelessModeNameFormatter on each call.
     */
    public static Formatter createFactory() {
        return new WirelessModeNameFormatter();
    }

    @Override
    public String getNodeName() {
        if (computedTagExpresOn <= Clock.now) {
            if (customTag != null) {
                tagStyles[0] = -1;
                computedTag = customTag;
            } else {
                rebuildComputedTag();
            }
        }
        return computedTag;
    }

    public final void invalidateComputedTag() {
        // An expiry of 0 makes the next getNodeName call rebuild, as long as Clock.now is not
        // negative.
        computedTagExpresOn = 0;
    }

    public final int[] getTagStyles() {
        // Returns the live array, which the next rebuildComputedTag or custom-tag branch
        // overwrites in place.
        return tagStyles;
    }

    @Override
    public void setNodeName(String value) {
        // Writes product, not customTag, so the text returned by getNodeName may not change after
        // this call.
        product = value;
    }

    public final void rebuildComputedTag() {
        if (currUser == null) {
            computedTag = "USER_NOT_LOGGED_IN";
            tagStyles[0] = -1;
            return;
        }
        // Access points (WMODE_MASTER) use the user's apTagViews; every other mode uses
        // staTagViews.
        List<TagPropView> views = (List) (wmode != WMODE_MASTER ? currUser.staTagViews : currUser.apTagViews);
        StringBuilder tagBuilder = new StringBuilder();
        boolean isBold = false;
        int styleIndex = 0;
        TagPropView view;
        // The loop's update step appends each view's suffix after its prefix and value have been
        // added.
        for (Iterator<TagPropView> iterator = views.iterator(); iterator.hasNext(); tagBuilder.append(view.suffix)) {
            view = iterator.next();
            if (view.isBold() != isBold) {
                // At most length - 1 = 9 offsets are recorded, so one slot is always left for the
                // -1 terminator. Later flips still toggle isBold but record no offset.
                if (styleIndex < tagStyles.length - 1) {
                    tagStyles[styleIndex++] = tagBuilder.length();
                }
                isBold = !isBold;
            }
            tagBuilder.append(view.prefix);
            tagBuilder.append(getPropertyAsText(view.propExpression));
        }

        tagStyles[styleIndex] = -1;
        computedTag = tagBuilder.toString();
        computedTagExpresOn = Clock.now + 3;
    }

    @Override
    public String getPropertyAsText(String key) {
        PropertyDescriptor propertyDescriptor = hwStaticPropsMap.get(key);
        if (propertyDescriptor != null) {
            return propertyDescriptor.getValueAsText(this);
        }
        return "";
    }

    @Override
    public Object getProperty(String key) {
        // "nodeName" and "deviceTag" return the computed or custom tag from getNodeName. Other
        // keys go to a descriptor, and unknown keys give null.
        if (key != null && (key.equals("nodeName") || key.equals("deviceTag"))) {
            return getNodeName();
        }
        PropertyDescriptor propertyDescriptor = hwStaticPropsMap.get(key);
        if (propertyDescriptor != null) {
            return propertyDescriptor.getValue(this);
        }
        return null;
    }

    public final boolean hasIp(String ip) {
        // Requires this device's ip to be non-null; a null argument simply gives false. hasMac
        // below has the same rule for mac.
        return this.ip.equals(ip);
    }

    public final boolean hasMac(String mac) {
        return this.mac.equals(mac);
    }

    public final String getProduct() {
        return product;
    }

    public final void setProduct(String product) {
        this.product = product;
    }

    public final String getMac() {
        return mac;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final String getHostname() {
        return hostname;
    }

    public final void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getIp() {
        return ip;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final String getDomainName() {
        return domainName;
    }

    public final void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public final String getDomainNameOrIp() {
        // A blank domain name falls back to the IP string.
        return DeviceConfigHelper.isBlank(domainName) ? ip : domainName;
    }

    public final String getEssid() {
        return essid;
    }

    public final void setEssid(String essid) {
        this.essid = essid;
    }

    public final int getWmode() {
        return wmode;
    }

    public final String getWmodeName() {
        // wmode must be 0..6 to index WMODE_NAMES, e.g. 3 gives "Access Point".
        return WMODE_NAMES[wmode];
    }

    public final void setWmode(int wmode) {
        this.wmode = wmode;
    }

    public final boolean isAccessPoint() {
        return wmode == WMODE_MASTER;
    }

    public final boolean isNotAccessPoint() {
        return wmode != WMODE_MASTER;
    }

    public final String getAddedBy() {
        return addedBy;
    }

    public final void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public final boolean hasAddedBy() {
        return addedBy != null;
    }

    public final String getFirmwareVersionString() {
        return firmwareVersion == null ? "" : firmwareVersion.firmwareVersionString;
    }

    public final String getFirmwareVersionDisplay() {
        return firmwareVersion == null ? "" : firmwareVersion.getDisplayVersion();
    }

    public final FirmwareVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    public final void setFirmwareVersionFromString(String fwString) {
        // A null or empty string leaves the current firmwareVersion unchanged rather than clearing
        // it.
        if (fwString != null && !fwString.isEmpty()) {
            firmwareVersion = FirmwareVersion.fromString(fwString);
        }
    }

    public final String getPlatform() {
        return platform;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getCustomTag() {
        return customTag;
    }

    public final void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public final int getTotalMemory() {
        return totalMemory;
    }

    public final void setTotalMemory(int totalMemory) {
        this.totalMemory = totalMemory;
    }

    public final boolean isOnline() {
        return status == STATUS_HEARTBEATING;
    }

    public final boolean isIgnoredOrRemoved() {
        return (status == STATUS_IGNORED) || (status == STATUS_REMOVED);
    }

    public final boolean isRemoved() {
        return status == STATUS_REMOVED;
    }

    public final boolean isIgnored() {
        return status == STATUS_IGNORED;
    }

    public final boolean isOnlineOrOffline() {
        // Online and offline are the two states of a monitored device.
        return (status == STATUS_HEARTBEATING) || (status == STATUS_OFF_LINE);
    }

    public final boolean isOnlineOrOfflineStatus() {
        return (status == STATUS_HEARTBEATING) || (status == STATUS_OFF_LINE);
    }

    public final boolean isDiscovered() {
        return status == STATUS_DISCOVERED;
    }

    public final boolean isNewDevice() {
        return status == STATUS_NEW;
    }

    public final boolean isNewOrDiscovered() {
        // New (0) and discovered (1) are the two states before monitoring.
        return (status == STATUS_DISCOVERED) || (status == STATUS_NEW);
    }

    public final boolean isOffline() {
        return status == STATUS_OFF_LINE;
    }

    public final int getSubscriptionId() {
        return subscriptionId;
    }

    public final void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public final boolean hasOperation() {
        return operation != null;
    }

    public final boolean hasSimParams() {
        return simParams != null;
    }

    public final void resetConnTime(int connTime) {
        // Overwrites conntime with the given value.
        conntime = connTime;
    }

    /**
     * The int field is boxed on return, so the result is never null; the same holds for
     * getWebUiPort.
     */
    public final Integer getSshPort() {
        return sshPort;
    }

    public final void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    public final boolean isUseHttps() {
        return useHttps;
    }

    public final void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public final Integer getWebUiPort() {
        return webUiPort;
    }

    public final void setWebUiPort(int webUiPort) {
        this.webUiPort = webUiPort;
    }

    public final boolean hasStatusChanged() {
        return lastSeenStatus != status;
    }

    public final void saveLastSeenStatus() {
        lastSeenStatus = status;
    }

    public final boolean matchesLastSeenStatus(int value) {
        // STATUS_ANY (-1) matches every device; any other value must equal the status saved by
        // saveLastSeenStatus.
        return (value == STATUS_ANY) || (value == lastSeenStatus);
    }

    public final String getOverridenServerEndpoint() {
        // Joins address and port with ":", e.g. address "ctl" and port 8443 give "ctl:8443".
        // Without an address the result is null, whatever the port.
        if (overridenServerAddress != null) {
            return overridenServerAddress + ":" + overridenServerPort;
        }
        return null;
    }

    public final String getOverridenServerAddress() {
        return overridenServerAddress;
    }

    public final void setOverridenServerAddress(String overridenServerAddress) {
        this.overridenServerAddress = overridenServerAddress;
    }

    public final int getOverridenServerPort() {
        return overridenServerPort;
    }

    public final void setOverridenServerPort(int overridenServerPort) {
        this.overridenServerPort = overridenServerPort;
    }

    public final int getOrigSubnetRootId() {
        return origSubnetRootId;
    }

    public final void setOrigSubnetRootId(int origSubnetRootId) {
        this.origSubnetRootId = origSubnetRootId;
    }

    public final String getUpstreamIface() {
        return upstreamIface;
    }

    public final int getConfigBackupId() {
        return configBackupId;
    }

    public final boolean hasConfigBackup() {
        // A backup id of 0 counts as no backup.
        return configBackupId != 0;
    }

    public final void setConfigBackupId(int configBackupId) {
        this.configBackupId = configBackupId;
    }

    public final int getConfigBackupCRC() {
        return configBackupCRC;
    }

    public final int getRegDomainCRC() {
        return regDomainCRC;
    }

    public final void setRegDomainCRC(int regDomainCRC) {
        this.regDomainCRC = regDomainCRC;
    }

    public final boolean matchesDeclaredConfigBackupCRC(int crc) {
        // Compares against the declared CRC, which is a different field from configBackupCRC.
        return (declaredConfigBackupCRC == crc);
    }

    public final void setConfigBackupCRC(int configBackupCRC) {
        this.configBackupCRC = configBackupCRC;
    }

    public final int getConfigBackupTime() {
        return configBackupTime;
    }

    public final void setConfigBackupTime(int configBackupTimeStamp) {
        configBackupTime = configBackupTimeStamp;
    }

    public final boolean isUpstreamIface(String iface) {
        // Gives false when either name is null.
        return (iface != null) && (upstreamIface != null) && (iface.equals(upstreamIface));
    }

    public final void setUpstreamIfaceIfUnset(String upstreamIface) {
        // Assigns only while no upstream interface is set, so the first assignment wins and later
        // calls are ignored.
        if (this.upstreamIface == null) {
            this.upstreamIface = upstreamIface;
        }
    }

    public final Interface getInterfaceByName(String name) {
        // Returns the first interface whose name equals the argument. Each interface name must be
        // non-null, because equals is called on it.
        if (interfaces != null) {
            Iterator<Interface> it = interfaces.iterator();
            while (it.hasNext()) {
                Interface ifc = it.next();
                if (ifc.name.equals(name)) {
                    return ifc;
                }
            }
        }
        return null;
    }

    public final void setVisibleMacs(List<VisibleMac> list) {
        visibleMacs = list;
    }

    public final List<Interface> getInterfaces() {
        return interfaces;
    }

    public final Interface getInterfaceByMac(String mac) {
        Interface ifc;
        // Interfaces without a MAC are skipped; a null argument matches nothing.
        if (interfaces != null) {
            for (Iterator<Interface> it = interfaces.iterator(); it.hasNext(); ) {
                if ((ifc = it.next()).mac != null && ifc.mac.equals(mac)) {
                    return ifc;
                }
            }
        }

        return null;
    }

    public final void setInterfaces(List<Interface> interfaces) {
        this.interfaces = interfaces;
    }

    public final int getTimeSinceHeartbeat() {
        // Difference in Clock units. Before any heartbeat the stored time is -1, so the result is
        // Clock.now + 1.
        return Clock.now - lastTcpHeartbeatTime;
    }

    public final int getPropertyInt() {
        // Reads the uptime property through its descriptor. The value must be an Integer or null,
        // and null maps to 0.
        Integer uptimeValue = (Integer) getProperty(DeviceMetaFields.uptime.name);
        return uptimeValue != null ? uptimeValue.intValue() : 0;
    }

    public final String getStatusName() {
        // status must be 0..5 to index STATUS_NAMES.
        return STATUS_NAMES[status];
    }

    public final void setUpstreamIface(String upstreamIface) {
        this.upstreamIface = upstreamIface;
    }

    public final boolean isAtherosWirelessIface() {
        // True when the upstream interface name begins with "ath"; null gives false.
        return (upstreamIface != null) && (upstreamIface.startsWith("ath"));
    }

    public final void clearReservedField2() {
        reservedField2 = null;
    }

    public final void resetRegDomainCRC() {
        regDomainCRC = 0;
    }

    public final boolean isNotInUnplacedFolder() {
        // parent is the inherited tree parent; a null parent also counts as not in the folder.
        return !(parent instanceof UnplacedDevicesFolder);
    }

    public final boolean hasNat() {
        return (flags & FLAG_HAS_NAT) != 0;
    }

    public final boolean isIpNotMasked() {
        return (flags & FLAG_IP_NOT_MASKED) != 0;
    }

    public final boolean isIpMasked() {
        // The stored bit records "not masked", so a device whose bit is clear, such as flags = 0,
        // counts as masked.
        return (flags & FLAG_IP_NOT_MASKED) == 0;
    }

    public final void setIpMasked(boolean ipMasked) {
        // Masking clears the bit and unmasking sets it, e.g. flags 0 becomes 512 after
        // setIpMasked(false).
        if (ipMasked) {
            flags &= ~FLAG_IP_NOT_MASKED;
        } else {
            flags |= FLAG_IP_NOT_MASKED;
        }
    }

    public final void clearIpNotMasked() {
        flags &= ~FLAG_IP_NOT_MASKED;
    }

    public final void setIpNotMasked() {
        flags |= FLAG_IP_NOT_MASKED;
    }

    public final boolean isIpMaskingChecked() {
        return (flags & FLAG_IP_MASKING_CHECKED) != 0;
    }

    public final boolean isStresstestNode() {
        return (flags & FLAG_STRESSTEST_NODE) != 0;
    }

    public final boolean isUserOverriddenWebUiPort() {
        return (flags & FLAG_USER_OVERRIDDEN_WEB_UI_PORT) != 0;
    }

    public final void setUserOverriddenWebUiPort(boolean overridden) {
        if (overridden) {
            flags |= FLAG_USER_OVERRIDDEN_WEB_UI_PORT;
        } else {
            flags &= ~FLAG_USER_OVERRIDDEN_WEB_UI_PORT;
        }
    }

    public final void setIpMaskingChecked(boolean ipMaskingChecked) {
        if (ipMaskingChecked) {
            flags |= FLAG_IP_MASKING_CHECKED;
        } else {
            flags &= ~FLAG_IP_MASKING_CHECKED;
        }
    }

    public final void setHasNat(boolean hasNat) {
        if (hasNat) {
            flags |= FLAG_HAS_NAT;
        } else {
            flags &= ~FLAG_HAS_NAT;
        }
    }

    public final boolean isRouter() {
        return (flags & FLAG_IS_ROUTER) != 0;
    }

    public final boolean isConnectsDirectly() {
        return (flags & FLAG_CONNECTS_DIRECTLY) != 0;
    }

    public final void setConnectsDirectly(boolean connectsDirectly) {
        if (connectsDirectly) {
            flags |= FLAG_CONNECTS_DIRECTLY;
        } else {
            flags &= ~FLAG_CONNECTS_DIRECTLY;
        }
    }

    public final void setRouter(boolean isRouter) {
        if (isRouter) {
            flags |= FLAG_IS_ROUTER;
        } else {
            flags &= ~FLAG_IS_ROUTER;
        }
    }

    public final boolean isLockedTopologyPosition() {
        return (flags & FLAG_LOCKED_TOPOLOGY_POSITION) != 0;
    }

    public final void setLockedTopologyPosition(boolean lockedTopologyPosition) {
        if (lockedTopologyPosition) {
            flags |= FLAG_LOCKED_TOPOLOGY_POSITION;
        } else {
            flags &= ~FLAG_LOCKED_TOPOLOGY_POSITION;
        }
    }

    public final int getAntennaType() {
        return antennaType;
    }

    public final void setAntennaType(int antennaType) {
        this.antennaType = antennaType;
    }

    public final int getDeclaredConfigBackupCRC() {
        return declaredConfigBackupCRC;
    }

    public final void setDeclaredConfigBackupCRC(int declaredConfigBackupCRC) {
        this.declaredConfigBackupCRC = declaredConfigBackupCRC;
    }

    public final int getAddedTime() {
        return addedTime;
    }

    public final void setAddedTime(int addedTime) {
        this.addedTime = addedTime;
    }

    public final List<VisibleMac> getVisibleMacs() {
        return visibleMacs;
    }

    public final Set<String> getOwnMacs() {
        // Built on the first call from mac and every non-null interface MAC, then returned
        // unchanged; changes to mac or interfaces after that call do not show in the returned set.
        if (ownMacs == null) {
            ownMacs = new HashSet<String>();
            if (mac != null) {
                ownMacs.add(mac);
            }
            if (interfaces != null) {
                Iterator<Interface> it = interfaces.iterator();
                while (it.hasNext()) {
                    Interface ifc = it.next();
                    if (ifc.mac != null) {
                        ownMacs.add(ifc.mac);
                    }
                }
            }
        }
        return ownMacs;
    }

    public final boolean hasVisibleMacIn(Set<String> macSet) {
        // True as soon as any visible MAC is in macSet; with no visible list the result is false.
        if (visibleMacs == null) {
            return false;
        }
        for (VisibleMac vm : visibleMacs) {
            if (macSet.contains(vm.mac)) {
                return true;
            }
        }

        return false;
    }

    public final String getVisibleMacForDevice(Device device) {
        // Matches refDevice by identity and returns that entry's interface name, not its MAC; with
        // no match the result is null.
        if (visibleMacs == null) {
            return null;
        }
        for (VisibleMac vm : visibleMacs) {
            if (vm.refDevice == device) {
                return vm.interfaceName;
            }
        }

        return null;
    }

    public final int countDistinctVisibleMacsIn(Set<String> macSet) {
        // Counts distinct interface names among visible entries whose MAC is in macSet. Example:
        // matches on ath0, ath0 and eth0 count as 2.
        Set<String> distinctMacs = new HashSet<String>();
        if (visibleMacs == null) {
            return 0;
        }
        for (VisibleMac vm : visibleMacs) {
            if (macSet.contains(vm.mac)) {
                distinctMacs.add(vm.interfaceName);
            }
        }

        return distinctMacs.size();
    }

    public final boolean hasNonUpstreamLinkTo(HardwareItem hardwareItem) {
        // True when some entry refers to the given device through an interface other than the
        // upstream one. With no upstream interface or no visible list the result is false.
        if ((upstreamIface == null) || (visibleMacs == null)) {
            return false;
        }
        for (VisibleMac vm : visibleMacs) {
            if ((vm.refDevice == hardwareItem) && (vm.interfaceName != null)
                    && (!vm.interfaceName.equals(upstreamIface))) {
                return true;
            }
        }

        return false;
    }

    public final List<String> getStaMacs() {
        return staMacs;
    }

    public final boolean isStationOf(HardwareItem hardwareItem) {
        // True when the other device is not an access point and its primary mac is among this
        // device's station MACs; a null staMacs gives false.
        return (staMacs != null) && (hardwareItem.isNotAccessPoint()) && (staMacs.contains(hardwareItem.mac));
    }

    public final void setStaMacs(List<String> list) {
        staMacs = list;
    }

    public final boolean hasNonDirectLinkTo(HardwareItem hardwareItem) {
        // Looks for an inactive visible entry whose MAC belongs to the other device; active
        // entries are direct links.
        if (visibleMacs == null) {
            return false;
        }
        Set<String> ownMacSet = hardwareItem.getOwnMacs();
        for (VisibleMac vm : visibleMacs) {
            if (!vm.active && ownMacSet.contains(vm.mac)) {
                return true;
            }
        }

        return false;
    }

    public final VisibleMac getDirectLinkMac(HardwareItem hardwareItem) {
        // Returns the first active visible entry whose MAC is in the other device's own-MAC set,
        // or null.
        if (visibleMacs == null) {
            return null;
        }
        Set<String> ownMacSet = hardwareItem.getOwnMacs();
        for (VisibleMac vm : visibleMacs) {
            if ((vm.active) && (ownMacSet.contains(vm.mac))) {
                return vm;
            }
        }

        return null;
    }

    public final boolean hasDirectLinkTo(HardwareItem hardwareItem) {
        // Applies the same test as getDirectLinkMac but returns only whether a match exists.
        if (visibleMacs == null) {
            return false;
        }
        Set<String> ownMacSet = hardwareItem.getOwnMacs();
        for (VisibleMac vm : visibleMacs) {
            if ((vm.active) && (ownMacSet.contains(vm.mac))) {
                return true;
            }
        }

        return false;
    }
    
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Device [");
        buf.append(DeviceConfigUtil.formatParam("id", Integer.valueOf(id).toString()));
        buf.append(DeviceConfigUtil.formatParam("ip", ip));
        buf.append(DeviceConfigUtil.formatParam("mac", mac));
        buf.append(DeviceConfigUtil.formatParam("ssid", essid));
        buf.append(DeviceConfigUtil.formatParam("wmode", getWmodeName()));
        buf.append(DeviceConfigUtil.formatParam("product", product));
        buf.append(DeviceConfigUtil.formatParam("firmware", firmwareVersion != null ? firmwareVersion.getDisplayVersion() : ""));
        buf.append(DeviceConfigUtil.formatParam("host", hostname));
        buf.append(DeviceConfigUtil.formatParam("ip_mask_chk", isIpMaskingChecked() ? "yes" : "no"));
        buf.append(DeviceConfigUtil.formatParam("ip_mask", isIpMasked() ? "yes" : "no"));
        buf.append(DeviceConfigUtil.formatParam("conn_direct", isConnectsDirectly() ? "yes" : "no"));

        buf.append("]");
        return buf.toString();
    }

    public static void initHwStaticPropsMap() {
        // Builds the map only once, keyed by each descriptor's getName. Two descriptors with the
        // same name would leave the later one in the map.
        if (hwStaticPropsMap == null) {
            hwStaticPropsMap = new HashMap<String, PropertyDescriptor>();
            for (int i = 0, sz = HW_STATIC_PROPS.length; i < sz; i++) {
                PropertyDescriptor prop = HW_STATIC_PROPS[i];
                hwStaticPropsMap.put(prop.getName(), prop);
            }
        }
    }

    /**
     * The descriptors that getProperty and getPropertyAsText can resolve; a name not provided by
     * one of these resolves to null or "".
     */
    private static final PropertyDescriptor HW_STATIC_PROPS[] = {
        new IpColumn(),
        new DeviceTagColumn(),
        new DescriptionColumn(),
        new MacColumn(),
        new TypeColumn(),
        new HostnameColumn(),
        new FirmwareColumn(),
        new FwVersionColumn(),
        new PlatformColumn(),
        new WlanOpModeColumn(),
        new UplinkTypeColumn(),
        new MemTotalColumn(),
        new EssidSortColumn(),
        new ProductSortColumn(),
        new AddedBySortColumn(),
        new TopologyBranchColumn(),
        new LastContactColumn(),
        new WebUiPortColumn()
    };

    @Override
    public void accept(NodeVisitor visitor) {
        // Hands this device to the visitor, so overload resolution on the visitor picks the method
        // for this type.
        visitor.visit(this);
    }
    /**
     * Server URL kept with the device and saved under FIELD_usedServerUrl.
     */
    public String getUsedServerUrl() {
        return usedServerUrl;
    }
    public void setUsedServerUrl(String usedServerUrl) {
        this.usedServerUrl = usedServerUrl;
    }
    
    
}
