/*
 * Defines a fixed catalog of device metrics and attributes as static MetaField objects, each tied
 * to a SubUnitFormatter that either scales raw numbers into a labelled unit or maps a value onto a
 * label list. Class initialisation builds the formatters, then the MetaFields, then three arrays:
 * graph fields, detail fields and summary fields. initialize must run once before findByKind or
 * findByName; it finishes the formatters, gives fields their value prototypes, averaging flags and
 * extractors, and builds the kind and name maps from the detail and summary arrays. Lazy getters
 * build UI choice lists straight from the same arrays, so they work without initialize. Interface
 * names map to display labels, and countryNames holds code and name pairs.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.statstracker.MetaField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceMetaFields
{

    /**
     * Held as boxed Objects so that initialize can hand this array to deviceTypeType.values, the
     * same field that elsewhere takes the value arrays from Device and the property classes.
     */
    public static final Object levelValues[] = {
        Integer.valueOf(0), Integer.valueOf(1)
    };
    /**
     * Names of the device types 0 and 1 in levelValues.
     */
    public static final String deviceTypeNames[] = {
        "Contoso Device", "Other"
    };
    /**
     * 1296000 seconds is 15 days (1296000 / 86400). Unlike the arrays around it this field is not
     * final, so other code can change it at run time.
     */
    public static long retentionSeconds = 1296000L;
    /**
     * Paired by index with ifLabels: getInterfaceLabel puts ifNames[i] with ifLabels[i], so both
     * arrays must keep the same length and order. A longer ifNames would make that loop throw
     * ArrayIndexOutOfBoundsException the first time a label is looked up.
     */
    public static final String ifNames[] = {
        "ath0", "eth0"
    };
    public static final String ifLabels[] = {
        "WLAN", "LAN"
    };
    /**
     * The WLAN and LAN halves of ifNames and ifLabels, split into one-element arrays.
     */
    public static final String wlanIfNames[] = {
        "ath0"
    };
    public static final String wlanLabels[] = {
        "WLAN"
    };
    public static final String lanIfNames[] = {
        "eth0"
    };
    public static final String lanLabels[] = {
        "LAN"
    };
    /**
     * These read element 0 of the arrays declared above them. Static initialisers run in textual
     * order, and Java rejects reading a static field by its simple name before its declaration, so
     * these lines must stay below the arrays.
     */
    public static final String wlanIf = wlanIfNames[0];
    public static final String lanIf = lanIfNames[0];
    /**
     * The table is built as groups of three entries: a limit, a divisor and a label, read the same
     * way as latencyUnits. initialize gives this instance the sample 50000, which is below 1000000
     * and divides by 1000 to 50 "Kbps". rxThroughput and txThroughput both share this one object.
     */
    public static final SubUnitFormatter throughputUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(0xf4240), Integer.valueOf(1000), "Kbps", Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(0xf4240), "Mbps"
    });
    /**
     * Same table as throughputUnits but a separate instance, because initialize gives each a
     * different sampleValue (65000 here, 50000 there).
     */
    private static SubUnitFormatter rateUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(0xf4240), Integer.valueOf(1000), "Kbps", Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(0xf4240), "Mbps"
    });
    /**
     * Read like the other tables: the sample 851968 set in initialize is below 0x100000 (1048576)
     * and divides by 1024 to 832 "Kb". Each later group divides by the previous group's limit, so
     * 0x40000000 is 1073741824 and 0x10000000000 is 1099511627776. That last value is past the int
     * range, so it can only be held as a Long.
     */
    private static SubUnitFormatter byteUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(0x100000), Integer.valueOf(1024), "Kb", Long.valueOf(0x40000000L), Integer.valueOf(0x100000), "MB", Long.valueOf(0x10000000000L), Long.valueOf(0x40000000L), "GB", Long.valueOf(SubUnitFormatter.UNBOUNDED), 
        Long.valueOf(0x10000000000L), "TB"
    });
    /**
     * Single unbounded group with divisor 1; only deviceAddedTime uses it.
     */
    private static SubUnitFormatter secondsUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), "seconds"
    });
    /**
     * An empty label makes values print as bare numbers. The same applies to loadUnits and
     * countUnits, until initialize sets their keys.
     */
    private static SubUnitFormatter ackTimeoutUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), ""
    });
    /**
     * Shared by freq, afTxfreq, afRxfreq, afTxchanbw and afRxchanbw, so the sample 2412 that
     * initialize sets is the sample for all five fields.
     */
    private static SubUnitFormatter frequencyUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), "MHz"
    });
    /**
     * One instance shared by ccq, amq, amc, memUsage, cpuUsage and airTime; a change to it reaches
     * all six fields.
     */
    private static SubUnitFormatter percentUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), "%"
    });
    /**
     * Divides by 100 rather than 1, unlike countUnits and ackTimeoutUnits. Only loadAvg uses it.
     */
    private static SubUnitFormatter loadUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(100), ""
    });
    /**
     * Shared by signal, noise, chain0Signal, chain1Signal and cinr. The bounds, step, sample and
     * sign settings that initialize puts on this instance therefore apply to all five fields.
     */
    private static SubUnitFormatter signalUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), "dBm"
    });
    /**
     * Holds the same table as signalUnits but is a separate object, so the bounds and sign
     * settings that initialize puts on signalUnits do not reach afTxpower.
     */
    private static SubUnitFormatter txPowerUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), "dBm"
    });
    /**
     * Used by numClients; initialize sets its sample to 42 and the alias of its first group.
     */
    private static SubUnitFormatter countUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), ""
    });
    private static SubUnitFormatter distanceUnits = new SubUnitFormatter(new Object[] {
        Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1000), "km", Integer.valueOf(1000), Integer.valueOf(1), "m"
    });
    /**
     * The limit 0xf4240 is 1000000. The sample 57000000 is above it and divides by 1000000 to 57
     * "s". initialize marks the first group as fractional.
     */
    private static SubUnitFormatter latencyUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(0xf4240), Integer.valueOf(1000), "ms", Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(0xf4240), "s"
    });
    /**
     * The formatters from here down take no table. initialize gives them value and name lists
     * later.
     */
    private static SubUnitFormatter statusType = new SubUnitFormatter();
    private static SubUnitFormatter ifStatusType = new SubUnitFormatter();
    private static SubUnitFormatter wirelessModeType = new SubUnitFormatter();
    private static SubUnitFormatter operatingModeType = new SubUnitFormatter();
    private static SubUnitFormatter networkModeType = new SubUnitFormatter();
    private static SubUnitFormatter natType = new SubUnitFormatter();
    private static SubUnitFormatter lanSpeedType = new SubUnitFormatter();
    private static SubUnitFormatter linkStateType = new SubUnitFormatter();
    /**
     * Read like the other tables: the sample 24576 is over 1024 and divides by 1024 to 24 "MB".
     * memFree and memTotal both use it.
     */
    private static SubUnitFormatter memoryUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(1024), Integer.valueOf(1), "KB", Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1024), "MB"
    });
    /**
     * Divisors are 1 and 1000, while rateUnits uses 1000 and 1000000. A raw 5000 in downlinkCap or
     * uplinkCap therefore reads as 5 "Mbps", but the same number in rxRate reads as 5 "Kbps".
     */
    private static SubUnitFormatter capacityUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(1000), Integer.valueOf(1), "Kbps", Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1000), "Mbps"
    });
    /**
     * Shared by uptime, wlanUpTime and lastContactTime; initialize sets its sample to 13500.
     */
    private static SubUnitFormatter durationUnits = new SubUnitFormatter(new Object[] {
        Integer.valueOf(60), Integer.valueOf(1), "sec", Integer.valueOf(60), Integer.valueOf(60), "min", Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(3600), "hrs"
    });
    /**
     * initialize sets nothing on this formatter; numNewAlerts uses it as constructed.
     */
    private static SubUnitFormatter alertCountUnits = new SubUnitFormatter();
    private static SubUnitFormatter deviceTypeType = new SubUnitFormatter();
    private static SubUnitFormatter duplexType = new SubUnitFormatter();
    private static SubUnitFormatter modulationRateType = new SubUnitFormatter();
    /**
     * These six are assigned in the static block at the end of the class. ipAddressType and
     * macAddressType receive ValueTypeHandler and MacAddressSource objects, which the field type
     * accepts only because those classes extend SubUnitFormatter.
     */
    private static SubUnitFormatter textType;
    private static SubUnitFormatter ipAddressType;
    private static SubUnitFormatter macAddressType;
    private static SubUnitFormatter productType;
    private static SubUnitFormatter uplinkTypeType;
    private static SubUnitFormatter membershipTypeType;
    /**
     * Each static final MetaField is assigned exactly once, in the static block, after every
     * formatter it is given already exists.
     */
    public static final MetaField wlanOpMode;
    public static final MetaField wlanOpModeString;
    public static final MetaField signal;
    public static final MetaField ccq;
    public static final MetaField uptime;
    public static final MetaField loadAvg;
    public static final MetaField memFree;
    public static final MetaField wlanUpTime;
    public static final MetaField txRate;
    public static final MetaField rxRate;
    public static final MetaField rxThroughput;
    public static final MetaField txThroughput;
    public static final MetaField numClients;
    public static final MetaField pingLatency;
    public static final MetaField wlanLatency;
    public static final MetaField amq;
    public static final MetaField amc;
    public static final MetaField rxBytesTotal;
    public static final MetaField txBytesTotal;
    public static final MetaField freq;
    public static final MetaField noise;
    public static final MetaField ifStatus;
    public static final MetaField distance;
    public static final MetaField ackTimeout;
    public static final MetaField lanSpeed;
    public static final MetaField apMac;
    public static final MetaField remoteMac;
    public static final MetaField remoteIp;
    public static final MetaField afTxfreq;
    public static final MetaField afRxfreq;
    public static final MetaField afLinkState;
    public static final MetaField afDuplex;
    public static final MetaField afTxmodrate;
    public static final MetaField afTxpower;
    public static final MetaField afTxchanbw;
    public static final MetaField afRxchanbw;
    public static final MetaField afRxcapacity;
    public static final MetaField afTxcapacity;
    public static final MetaField afOpmode;
    public static final MetaField chain0Signal;
    public static final MetaField chain1Signal;
    public static final MetaField txModRate;
    public static final MetaField rxModRate;
    public static final MetaField cpuUsage;
    public static final MetaField airTime;
    public static final MetaField downlinkCap;
    public static final MetaField uplinkCap;
    public static final MetaField cinr;
    /**
     * Private and not final, but it sits in summaryFields, so other code still reaches it through
     * findByName and the choice lists. The same holds for upstreamIface, uplinkType, addedBy, nat
     * and firmware.
     */
    private static MetaField memTotal;
    public static final MetaField memUsage;
    public static final MetaField ip;
    public static final MetaField mac;
    public static final MetaField product;
    public static final MetaField status;
    public static final MetaField operation;
    public static final MetaField hostname;
    public static final MetaField membershipType;
    private static MetaField upstreamIface;
    private static MetaField uplinkType;
    public static final MetaField description;
    private static MetaField addedBy;
    public static final MetaField essid;
    public static final MetaField deviceTag;
    public static final MetaField numNewAlerts;
    public static final MetaField lastContactTime;
    public static final MetaField netMode;
    public static final MetaField deviceAddedTime;
    public static final MetaField deviceType;
    private static MetaField nat;
    private static MetaField firmware;
    public static final MetaField fwVersion;
    /**
     * Every field in this array is also in detailFields, and initialize marks each of them with
     * supportsAveraging. The only other field with that flag is memUsage.
     */
    public static final MetaField graphFields[];
    private static MetaField detailFields[];
    private static MetaField summaryFields[];
    /**
     * Both maps stay null until initialize runs. findByKind and findByName throw
     * NullPointerException if called before it.
     */
    private static Map<Integer, MetaField> fieldsByKind;
    private static Map<String, MetaField> fieldsByName;
    /**
     * initialize does not use these. getAveragingChoices turns each one into a choice whose label
     * and value are the same string.
     */
    public static final String averagingLabels[];
    /**
     * All five lists stay null until the first call to their getter. The first four are filled
     * together by the private findByName().
     */
    private static List<NamedValue2> displayChoices;
    private static List<NamedValue2> filterChoices;
    private static List<NamedValue2> sortChoices;
    private static List<NamedValue2> exportChoices;
    private static List<NamedValue2> averagingChoices;
    /**
     * Built on the first call to getInterfaceLabel and never rebuilt, so later changes to ifNames
     * or ifLabels are not reflected.
     */
    private static Map<String, String> interfaceLabelMap;
    // Pairs of numeric country code and country name
    public static final String countryNames[];

    /**
     * All members are static, so an instance holds no state of its own.
     */
    public DeviceMetaFields()
    {
    }

    // Sets up formatters, value prototypes, extractors and lookup maps once
    public static void initialize()
    {
        if(fieldsByKind == null)
        {
            // textType and productType are given the same setting below. The value-list formatters
            // further down are set to true instead, next to their value arrays.
            ipAddressType.useValues = false;
            loadUnits.subUnits[0].alias = "CPU";
            countUnits.subUnits[0].alias = "client.";
            // Every field gets its own new prototype object, even where two fields use the same
            // class (apMac and remoteMac, the txRate and rxRate pair, the MimoRateMode trio). No
            // prototype instance is shared between fields.
            amq.monitoredValuePrototype = new MSeriesPortAltProperty();
            amc.monitoredValuePrototype = new MSeriesPortProperty();
            ccq.monitoredValuePrototype = new MSeriesFlaggedProperty();
            loadAvg.monitoredValuePrototype = new ByteSettingValue();
            memFree.monitoredValuePrototype = new OptionalIntValue();
            numClients.monitoredValuePrototype = new PassthroughValue();
            pingLatency.monitoredValuePrototype = new StringlessPropertyType();
            signal.monitoredValuePrototype = new SignedByteProperty();
            chain0Signal.monitoredValuePrototype = new NonZeroSignedByteProperty();
            chain1Signal.monitoredValuePrototype = new NonZeroSignedByteProperty();
            noise.monitoredValuePrototype = new SignedOffsetValue();
            txThroughput.monitoredValuePrototype = new RateProperty();
            rxThroughput.monitoredValuePrototype = new RateProperty();
            rxRate.monitoredValuePrototype = new StringProperty();
            txRate.monitoredValuePrototype = new StringProperty();
            wlanLatency.monitoredValuePrototype = new LatencyMonitor();
            wlanUpTime.monitoredValuePrototype = new WlanUptimeMonitor();
            uptime.monitoredValuePrototype = new UptimeMonitor();
            freq.monitoredValuePrototype = new PlainIntProperty();
            ifStatus.monitoredValuePrototype = new InterfaceStatusProperty();
            distance.monitoredValuePrototype = new NullableIntAltProperty();
            ackTimeout.monitoredValuePrototype = new NullableIntSubProperty();
            lanSpeed.monitoredValuePrototype = new LinkSpeedProperty();
            apMac.monitoredValuePrototype = new MacAddressValue();
            remoteMac.monitoredValuePrototype = new MacAddressValue();
            afTxfreq.monitoredValuePrototype = new PlainIntProperty();
            afRxfreq.monitoredValuePrototype = new PlainIntProperty();
            remoteIp.monitoredValuePrototype = new LongValueProperty();
            afLinkState.monitoredValuePrototype = new RadioStateValue();
            afDuplex.monitoredValuePrototype = new DuplexProperty();
            afTxmodrate.monitoredValuePrototype = new MimoRateMode();
            afTxpower.monitoredValuePrototype = new ByteProperty();
            afTxchanbw.monitoredValuePrototype = new FloatProperty();
            afRxchanbw.monitoredValuePrototype = new FloatProperty();
            afOpmode.monitoredValuePrototype = new OperationMode();
            wlanOpModeString.monitoredValuePrototype = new InterfaceRole();
            txModRate.monitoredValuePrototype = new MimoRateMode();
            rxModRate.monitoredValuePrototype = new MimoRateMode();
            cpuUsage.monitoredValuePrototype = new FlaggedIntProperty();
            airTime.monitoredValuePrototype = new FlaggedIntProperty();
            afTxcapacity.monitoredValuePrototype = new StringProperty();
            // The fields marked supportsAveraging in this method are all of graphFields plus
            // memUsage. A new graph field needs the flag set here to keep that pairing.
            afTxcapacity.supportsAveraging = true;
            afRxcapacity.monitoredValuePrototype = new StringProperty();
            afRxcapacity.supportsAveraging = true;
            signal.applicableNetworkInterfaces = 2;
            signal.supportsAveraging = true;
            chain0Signal.applicableNetworkInterfaces = 2;
            chain0Signal.supportsAveraging = true;
            chain1Signal.applicableNetworkInterfaces = 2;
            chain1Signal.supportsAveraging = true;
            noise.applicableNetworkInterfaces = 2;
            noise.supportsAveraging = true;
            ccq.applicableNetworkInterfaces = 2;
            ccq.supportsAveraging = true;
            amq.applicableNetworkInterfaces = 2;
            amq.supportsAveraging = true;
            amc.applicableNetworkInterfaces = 2;
            amc.supportsAveraging = true;
            wlanUpTime.applicableNetworkInterfaces = 2;
            memFree.supportsAveraging = true;
            memUsage.supportsAveraging = true;
            cpuUsage.supportsAveraging = true;
            airTime.supportsAveraging = true;
            loadAvg.supportsAveraging = true;
            txRate.applicableNetworkInterfaces = 2;
            txRate.supportsAveraging = true;
            rxRate.applicableNetworkInterfaces = 2;
            rxRate.supportsAveraging = true;
            rxThroughput.applicableNetworkInterfaces = 1;
            rxThroughput.supportsAveraging = true;
            txThroughput.applicableNetworkInterfaces = 1;
            txThroughput.supportsAveraging = true;
            numClients.applicableNetworkInterfaces = 2;
            numClients.supportsAveraging = true;
            txBytesTotal.applicableNetworkInterfaces = 1;
            rxBytesTotal.applicableNetworkInterfaces = 1;
            pingLatency.supportsAveraging = true;
            wlanLatency.supportsAveraging = true;
            wlanLatency.applicableNetworkInterfaces = 2;
            freq.applicableNetworkInterfaces = 2;
            downlinkCap.monitoredValuePrototype = new StringProperty();
            downlinkCap.supportsAveraging = true;
            downlinkCap.applicableNetworkInterfaces = 2;
            uplinkCap.monitoredValuePrototype = new StringProperty();
            uplinkCap.supportsAveraging = true;
            uplinkCap.applicableNetworkInterfaces = 2;
            ifStatus.applicableNetworkInterfaces = 3;
            cinr.monitoredValuePrototype = new SentinelByteProperty();
            // Sample values are set on the shared formatter objects. For example, freq and both af
            // channel-width fields all show 2412.
            frequencyUnits.sampleValue = 2412;
            durationUnits.sampleValue = 13500;
            memoryUnits.sampleValue = 24576;
            byteUnits.sampleValue = 851968;
            countUnits.sampleValue = 42;
            latencyUnits.sampleValue = 57000000;
            latencyUnits.subUnits[0].fractional = true;
            throughputUnits.sampleValue = 50000;
            rateUnits.sampleValue = 65000;
            textType.useValues = false;
            statusType.sampleValue = 2;
            // signalUnits is shared, so these limits and the signed setting also govern noise,
            // chain0Signal, chain1Signal and cinr.
            signalUnits.bounded = true;
            signalUnits.clamped = false;
            signalUnits.minValue = -120;
            signalUnits.stepSize = 1;
            signalUnits.sampleValue = -65;
            // Signals are stored as their unsigned byte, value + 256.
            signalUnits.isSigned = true;
            // The labels and values come from two arrays on Device and are read together by index.
            // Changing one of these arrays without the other would pair labels with the wrong
            // values.
            statusType.labels = Device.STATUS_NAMES;
            statusType.values = Device.STATUS_VALUES;
            statusType.useValues = true;
            ifStatusType.labels = Device.IFSTATUS_NAMES;
            ifStatusType.values = Device.IFSTATUS_VALUES;
            ifStatusType.useValues = true;
            wirelessModeType.values = Device.WMODES;
            wirelessModeType.labels = Device.WMODE_NAMES;
            wirelessModeType.sampleValue = 3;
            wirelessModeType.useValues = true;
            operatingModeType.values = OperationMode.MODE_VALUES;
            operatingModeType.labels = OperationMode.MODE_NAMES;
            operatingModeType.sampleValue = 0;
            operatingModeType.useValues = true;
            networkModeType.values = Device.NETMODES;
            networkModeType.labels = Device.NETMODE_NAMES;
            networkModeType.sampleValue = 0;
            networkModeType.useValues = true;
            natType.values = Device.NATS;
            natType.labels = Device.NAT_NAMES;
            natType.sampleValue = 0;
            natType.useValues = true;
            // Uses this class's own deviceTypeNames and levelValues, so deviceType shows "Other"
            // for the value 1.
            deviceTypeType.labels = deviceTypeNames;
            deviceTypeType.values = levelValues;
            deviceTypeType.useValues = true;
            // Product names are copied once from the platform catalog on the first call. Products added to
            // the catalog later do not appear in productType.
            PlatformCatalog registry = PlatformCatalogHolder.getInstance();
            // The array is sized from the catalog's size and then filled by toArray. If the
            // catalog is empty, keys and labels become zero-length arrays.
            String productNames[] = new String[registry.platformNames.size()];
            registry.platformNames.toArray(productNames);
            productType.keys = productNames;
            // keys and labels point to the same array object, so the text stored for a product and
            // the text shown for it are the same.
            productType.labels = productType.keys;
            productType.useValues = false;
            // keys and labels are both MEMBERSHIP_NAMES, while values come from a separate array.
            // For uplinkTypeType, just below, the keys come from PlaceableNode and the labels from
            // Device.
            membershipTypeType.keys = Device.MEMBERSHIP_NAMES;
            membershipTypeType.values = Device.MEMBERSHIP_TYPES;
            membershipTypeType.labels = Device.MEMBERSHIP_NAMES;
            membershipTypeType.useValues = true;
            uplinkTypeType.keys = PlaceableNode.UPLINK_TYPE_NAMES;
            uplinkTypeType.values = PlaceableNode.UPLINK_TYPES;
            uplinkTypeType.labels = Device.UPLINK_TYPE_NAMES;
            uplinkTypeType.useValues = true;
            lanSpeedType.labels = LinkSpeedProperty.SPEED_NAMES;
            lanSpeedType.values = LinkSpeedProperty.SPEED_VALUES;
            lanSpeedType.useValues = true;
            linkStateType.labels = RadioStateValue.STATE_NAMES;
            linkStateType.values = RadioStateValue.STATE_VALUES;
            linkStateType.useValues = true;
            duplexType.labels = DuplexProperty.DUPLEX_NAMES;
            duplexType.values = DuplexProperty.DUPLEX_VALUES;
            duplexType.useValues = true;
            modulationRateType.labels = MimoRateMode.RATE_NAMES;
            modulationRateType.values = MimoRateMode.RATE_VALUES;
            modulationRateType.useValues = true;
            // Detail fields are added before summary fields. Every summary field has kind -1
            // except wlanOpMode, so key -1 keeps only the last summary field put, which is
            // deviceType. Kind 1 maps to wlanOpMode.
            fieldsByKind = new HashMap<>();
            // No two detail fields share a kind, so each of the 47 detail fields keeps its own
            // entry. For example, findByKind(3) returns signal and findByKind(2) returns
            // wlanOpModeString.
            for(int j = 0; j < detailFields.length; j++)
            {
                MetaField field = detailFields[j];
                fieldsByKind.put(field.kind, field);
            }

            for(int k = 0; k < summaryFields.length; k++)
            {
                MetaField field = summaryFields[k];
                fieldsByKind.put(field.kind, field);
            }

            // Summary names and detail names never overlap, so the put order does not change the
            // result, and the map ends with 71 entries. deviceType is keyed by the name string
            // "type" that it was built with, so findByName("type") finds it and
            // findByName("deviceType") returns null.
            fieldsByName = new HashMap<>();
            for(int j = 0; j < summaryFields.length; j++)
            {
                MetaField field = summaryFields[j];
                fieldsByName.put(field.name, field);
            }

            for(int k = 0; k < detailFields.length; k++)
            {
                MetaField field = detailFields[k];
                fieldsByName.put(field.name, field);
            }

            // Extractors are attached after both maps are built. That still works, because the
            // maps hold the same MetaField objects, so a field fetched through a map carries its
            // extractor. Of the detail fields, only txBytesTotal, rxBytesTotal and pingLatency are
            // given no extractor here.
            apMac.agentFormatExtractor = new ApMacExtractor();
            remoteMac.agentFormatExtractor = new RemoteMacExtractor();
            wlanOpModeString.agentFormatExtractor = new WlanOpModeStringExtractor();
            afOpmode.agentFormatExtractor = new AfOpmodeExtractor();
            numClients.agentFormatExtractor = new NumClientsExtractor();
            wlanLatency.agentFormatExtractor = new WlanLatencyExtractor();
            amq.agentFormatExtractor = new AmqExtractor();
            distance.agentFormatExtractor = new DistanceExtractor();
            ackTimeout.agentFormatExtractor = new AckTimeoutExtractor();
            amc.agentFormatExtractor = new AmcExtractor();
            ccq.agentFormatExtractor = new CcqExtractor();
            uptime.agentFormatExtractor = new UptimeExtractor();
            wlanUpTime.agentFormatExtractor = new WlanUpTimeExtractor();
            signal.agentFormatExtractor = new SignalExtractor();
            chain0Signal.agentFormatExtractor = new Chain0SignalExtractor();
            chain1Signal.agentFormatExtractor = new Chain1SignalExtractor();
            cpuUsage.agentFormatExtractor = new CpuUsageExtractor();
            airTime.agentFormatExtractor = new AirTimeExtractor();
            txModRate.agentFormatExtractor = new TxModRateExtractor();
            rxModRate.agentFormatExtractor = new RxModRateExtractor();
            noise.agentFormatExtractor = new NoiseExtractor();
            loadAvg.agentFormatExtractor = new LoadAvgExtractor();
            freq.agentFormatExtractor = new FreqExtractor();
            afTxfreq.agentFormatExtractor = new AfTxFreqExtractor();
            afRxfreq.agentFormatExtractor = new AfRxFreqExtractor();
            memFree.agentFormatExtractor = new MemFreeExtractor();
            txRate.agentFormatExtractor = new TxRateExtractor();
            rxRate.agentFormatExtractor = new RxRateExtractor();
            afRxcapacity.agentFormatExtractor = new AfRxCapacityExtractor();
            afTxcapacity.agentFormatExtractor = new AfTxCapacityExtractor();
            rxThroughput.agentFormatExtractor = new RxThroughputExtractor();
            txThroughput.agentFormatExtractor = new TxThroughputExtractor();
            ifStatus.agentFormatExtractor = new IfStatusExtractor();
            lanSpeed.agentFormatExtractor = new LanSpeedExtractor();
            afLinkState.agentFormatExtractor = new AfLinkStateExtractor();
            afDuplex.agentFormatExtractor = new AfDuplexExtractor();
            afTxmodrate.agentFormatExtractor = new AfTxModRateExtractor();
            afTxpower.agentFormatExtractor = new AfTxPowerExtractor();
            afTxchanbw.agentFormatExtractor = new AfTxChanBwExtractor();
            afRxchanbw.agentFormatExtractor = new AfRxChanBwExtractor();
            remoteIp.agentFormatExtractor = new RemoteIpExtractor();
            downlinkCap.agentFormatExtractor = new DownlinkCapExtractor();
            uplinkCap.agentFormatExtractor = new UplinkCapExtractor();
            cinr.agentFormatExtractor = new CinrExtractor();
        }
    }

    /**
     * Boxes the int to match the map's Integer keys. Any kind no field uses, such as 4, returns
     * null, and -1 returns deviceType only.
     */
    public static MetaField findByKind(int i)
    {
        return fieldsByKind.get(Integer.valueOf(i));
    }

    /**
     * Exact, case-sensitive match on the field's name. HashMap accepts a null key, so
     * findByName(null) returns null instead of throwing once the map exists.
     */
    public static MetaField findByName(String s)
    {
        return fieldsByName.get(s);
    }

    /**
     * Builds all four choice lists at once, so calling any one lazy getter fills all of them.
     * Reads the MetaField arrays only, not the lookup maps, so it does not depend on
     * initialize.
     */
    private static void findByName()
    {
        // The display list takes the 23 summary fields other than firmware and the 45 detail
        // fields other than wlanOpModeString and pingLatency, giving 68 entries. fwVersion stays
        // in the list even though firmware is left out.
        displayChoices = new ArrayList<>();
        for(int i = 0; i < summaryFields.length; i++)
        {
            MetaField metafield1 = summaryFields[i];
            if(!metafield1.name.equals(firmware.name))
                displayChoices.add(new NamedValue2(metafield1.description, metafield1.name));
        }

        for(int j = 0; j < detailFields.length; j++)
        {
            MetaField metafield2 = detailFields[j];
            if(!metafield2.name.equals(wlanOpModeString.name) && !metafield2.name.equals(pingLatency.name))
                displayChoices.add(new NamedValue2(metafield2.description, metafield2.name));
        }

        // Sorting uses NamedValue2's natural order. The filter and sort lists are copied after
        // this line, so both start in this sorted order.
        Collections.sort(displayChoices);
        filterChoices = new ArrayList<>();
        filterChoices.addAll(displayChoices);
        // Only the last entry that matches is kept and removed, so the filter list drops the
        // device-tag choice. That leaves 67 entries before "[None]" is added.
        NamedValue2 tagChoice = null;
        for(NamedValue2 namedvalue2 : filterChoices)
        {
            if(namedvalue2.value == deviceTag.name)
                tagChoice = namedvalue2;
        }

        if(tagChoice != null)
            filterChoices.remove(tagChoice);
        // Added after the copy, so "[None]" stays the last entry and is not sorted among the
        // fields. sortChoices keeps the device-tag entry and gets the same "[None]" entry at its
        // end, for 69 entries.
        filterChoices.add(new NamedValue2("[None]", "[None]"));
        sortChoices = new ArrayList<>();
        sortChoices.addAll(displayChoices);
        sortChoices.add(new NamedValue2("[None]", "[None]"));
        exportChoices = new ArrayList<>();
        // essid is the only summary field in the export list. Every detail field except
        // wlanOpModeString follows it, so pingLatency can be exported even though it is not in the
        // display list, giving 47 entries before the sort.
        exportChoices.add(new NamedValue2(essid.description, essid.name));
        for(int k = 0; k < detailFields.length; k++)
        {
            MetaField metafield3 = detailFields[k];
            if(!metafield3.name.equals(wlanOpModeString.name))
                exportChoices.add(new NamedValue2(metafield3.description, metafield3.name));
        }

        Collections.sort(exportChoices);
        // These two entries are added after sorting, so they always close the list in this order,
        // for 49 entries in all.
        exportChoices.add(new NamedValue2("[Device Count]", "[Device Count]"));
        exportChoices.add(new NamedValue2("[None]", "[None]"));
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes what
     * every later caller sees. The other three getters below behave the same way.
     */
    public static List<NamedValue2> getDisplayChoices()
    {
        if(displayChoices == null)
            findByName();
        return displayChoices;
    }

    public static List<NamedValue2> getFilterChoices()
    {
        if(filterChoices == null)
            findByName();
        return filterChoices;
    }

    public static List<NamedValue2> getSortChoices()
    {
        if(sortChoices == null)
            findByName();
        return sortChoices;
    }

    public static List<NamedValue2> getExportChoices()
    {
        if(exportChoices == null)
            findByName();
        return exportChoices;
    }

    /**
     * Built on its own from averagingLabels, separate from the other four lists. It yields three
     * choices, current, 5min and 30min, each with the same label and value.
     */
    public static List<NamedValue2> getAveragingChoices()
    {
        if(averagingChoices == null)
        {
            averagingChoices = new ArrayList<>();
            for(int i = 0; i < averagingLabels.length; i++)
                averagingChoices.add(new NamedValue2(averagingLabels[i], averagingLabels[i]));

        }
        return averagingChoices;
    }

    /**
     * Returns "WLAN" for "ath0" and "LAN" for "eth0". Any other name, including null, returns
     * null, because HashMap.get finds no entry.
     */
    public static String getInterfaceLabel(String s)
    {
        if(interfaceLabelMap == null)
        {
            interfaceLabelMap = new HashMap<>();
            for(int i = 0; i < ifNames.length; i++)
                interfaceLabelMap.put(ifNames[i], ifLabels[i]);

        }
        return interfaceLabelMap.get(s);
    }

    /**
     * Tests only that the key is present: a map holding the key with a null or empty value still
     * returns true. A null map throws NullPointerException.
     */
    static boolean hasLinkState(Map<String, String> map)
    {
        return map.containsKey(afLinkState.name);
    }

    /**
     * This block runs after all the formatter field initialisers above it, because static
     * initialisation follows textual order. The MetaFields created here therefore receive
     * formatter objects that already exist. Moving the block above those fields would hand null
     * formatters to every MetaField.
     */
    static 
    {
        new SubUnitFormatter();
        textType = new SubUnitFormatter();
        ipAddressType = new ValueTypeHandler();
        macAddressType = new MacAddressSource();
        productType = new SubUnitFormatter();
        uplinkTypeType = new SubUnitFormatter();
        membershipTypeType = new SubUnitFormatter();
        // Both fields use the same description and formatter. wlanOpMode sits in summaryFields and
        // is the only summary field with a kind other than -1, while wlanOpModeString sits in
        // detailFields.
        wlanOpMode = new MetaField(1, 1, "wlanOpMode", "Wireless Mode", wirelessModeType);
        wlanOpModeString = new MetaField(2, 1, "wlanOpModeString", "Wireless Mode", wirelessModeType);
        signal = new MetaField(3, 1, "signal", "Signal Strength", signalUnits);
        ccq = new MetaField(5, 1, "ccq", "CCQ", percentUnits);
        uptime = new MetaField(6, 4, "uptime", "Uptime", durationUnits);
        loadAvg = new MetaField(7, 1, "loadAvg", "CPU Load", loadUnits);
        memFree = new MetaField(9, 4, "memFree", "Memory Free", memoryUnits);
        wlanUpTime = new MetaField(16, 4, "wlanUpTime", "Connection Time", durationUnits);
        // txRate, rxRate, afRxcapacity and afTxcapacity share rateUnits, so its sample 65000
        // applies to all four.
        txRate = new MetaField(10, 4, "txRate", "Rate TX", rateUnits);
        rxRate = new MetaField(11, 4, "rxRate", "Rate RX", rateUnits);
        rxThroughput = new MetaField(12, 4, "rxTroughput", "Throughput RX", throughputUnits);
        txThroughput = new MetaField(13, 4, "txTroughput", "Throughput TX", throughputUnits);
        numClients = new MetaField(17, 2, "numClients", "Number of Clients", countUnits);
        pingLatency = new MetaField(22, 4, "pingLatency", "Ping Latency", latencyUnits);
        wlanLatency = new MetaField(24, 4, "wlanLatency", "Latency", latencyUnits);
        amq = new MetaField(25, 1, "amq", "airMAX Quality", percentUnits);
        amc = new MetaField(33, 1, "amc", "airMAX Capacity", percentUnits);
        rxBytesTotal = new MetaField(34, 4, "rxBytesTotal", "Bytes RX", byteUnits);
        txBytesTotal = new MetaField(35, 4, "txBytesTotal", "Bytes TX", byteUnits);
        freq = new MetaField(36, 2, "freq", "Frequency", frequencyUnits);
        noise = new MetaField(37, 1, "noise", "Noise Floor", signalUnits);
        ifStatus = new MetaField(38, 1, "ifStatus", "Interface Status", ifStatusType);
        distance = new MetaField(39, 4, "distance", "Distance", distanceUnits);
        ackTimeout = new MetaField(40, 4, "ackTimeout", "ACK Timeout", ackTimeoutUnits);
        lanSpeed = new MetaField(41, 1, "lanSpeed", "LAN Speed", lanSpeedType);
        apMac = new MetaField(48, 8, "apMac", "Access Point MAC", macAddressType);
        remoteMac = new MetaField(49, 8, "remoteMac", "AF Remote MAC", macAddressType);
        remoteIp = new MetaField(50, 2, "remoteIp", "AF Remote IP", ipAddressType);
        afTxfreq = new MetaField(51, 2, "afTxfreq", "AF Frequency TX", frequencyUnits);
        afRxfreq = new MetaField(52, 2, "afRxfreq", "AF Frequency RX", frequencyUnits);
        afLinkState = new MetaField(53, 1, "afLinkState", "AF Link State", linkStateType);
        afDuplex = new MetaField(54, 1, "afDuplex", "AF Duplex", duplexType);
        afTxmodrate = new MetaField(55, 1, "afTxmodrate", "AF TX Modulation Rate", modulationRateType);
        afTxpower = new MetaField(56, 1, "afTxpower", "AF TX Power", txPowerUnits);
        afTxchanbw = new MetaField(57, 2, "afTxchanbw", "AF Channel Width TX", frequencyUnits);
        afRxchanbw = new MetaField(58, 2, "afRxchanbw", "AF Channel Width RX", frequencyUnits);
        afRxcapacity = new MetaField(59, 4, "afRxcapacity", "AF Capacity RX", rateUnits);
        afTxcapacity = new MetaField(60, 4, "afTxcapacity", "AF Capacity TX", rateUnits);
        afOpmode = new MetaField(61, 1, "afOpmode", "AF Operating Mode", operatingModeType);
        chain0Signal = new MetaField(62, 1, "chain0Signal", "Signal Chain 0", signalUnits);
        chain1Signal = new MetaField(63, 1, "chain1Signal", "Signal Chain 1", signalUnits);
        txModRate = new MetaField(64, 1, "txModRate", "Modulation Rate TX", modulationRateType);
        rxModRate = new MetaField(65, 1, "rxModRate", "Modulation Rate RX", modulationRateType);
        cpuUsage = new MetaField(66, 1, "cpuUsage", "CPU Usage", percentUnits);
        airTime = new MetaField(67, 1, "airTime", "airTime", percentUnits);
        downlinkCap = new MetaField(68, 4, "downlinkCap", "Capacity Downlink", capacityUnits);
        uplinkCap = new MetaField(69, 4, "uplinkCap", "Capacity Uplink", capacityUnits);
        cinr = new MetaField(70, 1, "cinr", "CINR", signalUnits);
        // All fields from here to fwVersion use kind -1, so in fieldsByKind they overwrite one
        // another, and only the last one put into the map is kept.
        memTotal = new MetaField(-1, 4, "memTotal", "Memory Total", memoryUnits);
        memUsage = new MetaField(-1, 1, "memUsage", "Memory Usage", percentUnits);
        ip = new MetaField(-1, 2, "ip", "IP", ipAddressType);
        mac = new MetaField(-1, 2, "mac", "MAC", textType);
        product = new MetaField(-1, 2, "product", "Product", productType);
        status = new MetaField(-1, 2, "status", "Device Status", statusType);
        operation = new MetaField(-1, 2, "operation", "Current Operation", textType);
        hostname = new MetaField(-1, 2, "hostname", "Device Name", textType);
        membershipType = new MetaField(-1, 2, "membershipType", "Topology Node Type", membershipTypeType);
        upstreamIface = new MetaField(-1, 2, "upstreamIface", "Upstream Interface", textType);
        uplinkType = new MetaField(-1, 2, "uplinkType", "Uplink Type", uplinkTypeType);
        description = new MetaField(-1, 2, "description", "Description", textType);
        addedBy = new MetaField(-1, 2, "addedBy", "Added By", textType);
        essid = new MetaField(-1, 2, "essid", "SSID", textType);
        deviceTag = new MetaField(-1, 2, "deviceTag", "Device Tag", textType);
        numNewAlerts = new MetaField(-1, 4, "numNewAlerts", "Alert Count", alertCountUnits);
        lastContactTime = new MetaField(-1, 4, "lastContactTime", "Last Contact", durationUnits);
        netMode = new MetaField(-1, 1, "netMode", "Network Mode", networkModeType);
        deviceAddedTime = new MetaField(-1, 4, "deviceAddedTime", "Device Added Time", secondsUnits);
        // The field name is "type", not the Java field name, so choice values and findByName use
        // "type".
        deviceType = new MetaField(-1, 1, "type", "Device Type", deviceTypeType);
        nat = new MetaField(-1, 1, "nat", "NAT", natType);
        // Included in summaryFields and findByName, but the private findByName() leaves it out of
        // the display list and therefore out of the filter and sort lists too.
        firmware = new MetaField(-1, 50, "firmware", "Firmware", textType);
        fwVersion = new MetaField(-1, 100, "fwVersion", "Firmware Version", textType);
        graphFields = new MetaField[] {
            signal, noise, rxThroughput, txThroughput, txRate, rxRate, ccq, amq, amc, numClients, 
            memFree, loadAvg, wlanLatency, pingLatency, afRxcapacity, afTxcapacity, chain0Signal, chain1Signal, cpuUsage, airTime, 
            downlinkCap, uplinkCap
        };
        // The order here does not affect the choice lists, which are sorted. It matters for
        // fieldsByKind only when two detail fields share a kind, and none do now.
        detailFields = new MetaField[] {
            signal, noise, rxThroughput, txThroughput, txBytesTotal, rxBytesTotal, txRate, rxRate, ccq, amq, 
            amc, numClients, memFree, loadAvg, uptime, wlanUpTime, wlanLatency, pingLatency, freq, ifStatus, 
            distance, ackTimeout, lanSpeed, apMac, remoteMac, remoteIp, afTxfreq, afRxfreq, afLinkState, afDuplex, 
            afTxmodrate, afTxpower, afTxchanbw, afRxchanbw, afRxcapacity, afTxcapacity, afOpmode, chain0Signal, chain1Signal, txModRate, 
            rxModRate, cpuUsage, airTime, wlanOpModeString, downlinkCap, uplinkCap, cinr
        };
        // deviceType is last, so it is the field that findByKind(-1) returns. Adding another kind
        // -1 field after it would change that result.
        summaryFields = new MetaField[] {
            deviceTag, hostname, essid, ip, mac, wlanOpMode, netMode, nat, product, status, 
            operation, numNewAlerts, firmware, fwVersion, membershipType, memTotal, uplinkType, upstreamIface, description, addedBy, 
            lastContactTime, memUsage, deviceAddedTime, deviceType
        };
        // The lookup maps are set to null here so that initialize fills them on its first call.
        fieldsByKind = null;
        fieldsByName = null;
        // These three strings serve as both the label and the value of the averaging choices.
        averagingLabels = new String[] {
            "current", "5min", "30min"
        };
        // Even indexes hold the code as a string and the next index holds its name. Entries are
        // ordered roughly by name rather than by code, so finding a code means scanning the pairs.
        countryNames = new String[] {
            "8", "Albania", "12", "Algeria", "32", "Argentina", "51", "Armenia", "533", "Aruba", "36", "Australia", "40", "Austria", "31", "Azerbaijan", 
            "48", "Bahrain", "50", "Bangladesh", "52", "Barbados", "112", "Belarus", "56", "Belgium", "84", "Belize", "68", "Bolivia", "70", "Bosnia and Herzegovina", 
            "76", "Brazil", "96", "Brunei Darussalam", "100", "Bulgaria", "116", "Cambodia", "124", "Canada", "152", "Chile", "156", "China", "170", "Colombia", "511", 
            "Compliance Test", "188", "Costa rica", "191", "Croatia", "196", "Cyprus", "203", "Czech republic", "208", "Denmark", "214", "Dominican Republic", "218", "Ecuador", "818", "Egypt", 
            "222", "El Salvador", "233", "Estonia", "246", "Finland", "250", "France", "268", "Georgia", "276", "Germany", "300", "Greece", "304", "Greenland", "308", 
            "Grenada", "316", "Guam", "320", "Guatemala", "332", "Haiti", "340", "Honduras", "344", "Hong Kong", "348", "Hungary", "352", "Iceland", "356", "India", 
            "360", "Indonesia", "364", "Iran", "372", "Ireland", "376", "Israel", "380", "Italy", "388", "Jamaica", "392", "Japan", "400", "Jordan", "398", "Kazakhstan", "404", 
            "Kenya", "408", "North Korea", "410", "Korea Republic", "414", "Kuwait", "428", "Latvia", "422", "Lebanon", "438", "Liechtenstein", "440", "Lithuania", "442", "Luxembourg", "446", 
            "Macau", "807", "Macedonia", "458", "Malaysia", "470", "Malta", "484", "Mexico", "492", "Monaco", "504", "Morocco", "524", "Nepal", "528", "Netherlands", "530", 
            "Netherlands Antilles", "554", "New Zealand", "578", "Norway", "512", "Oman", "586", "Pakistan", "591", "Panama", "598", "Papua New Guinea", "604", "Peru", "608", "Philippines", "616", 
            "Poland", "620", "Portugal", "630", "Puerto Rico", "634", "Qatar", "642", "Romania", "643", "Russia", "682", "Saudi Arabia", "891", "Serbia And Montenegro", "702", "Singapore", "703", 
            "Slovakia", "705", "Slovenia", "710", "South Africa", "724", "Spain", "144", "Sri Lanka", "752", "Sweden", "756", "Switzerland", "760", "Syrian Arab Republic", "158", "Taiwan", "764", 
            "Thailand", "780", "Trinidad And Tobago", "788", "Tunisia", "792", "Turkey", "804", "Ukraine", "784", "United Arab Emirates", "826", "United Kingdom", "840", "United States", "858", "Uruguay", 
            "860", "Uzbekistan", "862", "Venezuela", "704", "Viet Nam", "887", "Yemen", "716", "Zimbabwe", "1001", "[Not applicable]", "1038", "[Not applicable.]", "1039", "[Not applicable..]", 
            "900", "[Not applicable...]", "1037", "[Not applicable....]"
        };
    }
}
