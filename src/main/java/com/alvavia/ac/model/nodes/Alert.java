/*
 * Represents one raised alert as a node in the tree and holds a snapshot of the device it came
 * from: its id, IP, host name, ESSID, wireless mode and MAC. It also holds the cause, type, time
 * and the user who checked it. The tree reads it through getProperty, getPropertyIcon and
 * createComparator using string property keys, where "seenByUser" maps to checkedByUser. Binary
 * saving appends tags 20 to 29 after the base node's data, and loading reads them in the same
 * order after the base.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.tree.Node;

import java.text.SimpleDateFormat;
import java.util.Comparator;

import unnamed.ApComparator;
import unnamed.BinarySerializer;
import unnamed.CauseValueComparator;
import unnamed.CheckedByComparator;
import unnamed.HostNameComparator;
import unnamed.IpAddressComparator;
import unnamed.MacComparator;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.TimestampFormat;
import unnamed.TimestampComparator;
import unnamed.TypeComparator2;
import unnamed.WirelessModeComparator;

public class Alert
extends Node {
    /**
     * Type codes read by getPropertyIcon; each code indexes ALERT_TYPE_NAMES at the same position.
     */
    public static final int ERROR = 0;
    public static final int WARNING = 1;
    public static final int TRACE = 2;
    public static final Integer[] ALERT_TYPES = new Integer[]{0, 1, 2};
    public static final String[] ALERT_TYPE_NAMES = new String[]{"Error", "Warning", "Trace"};
    @Expose
    public int devId;
    @Expose
    public int time;
    @Expose
    public int type;
    @Expose
    public String ip = "";
    @Expose
    public String hostName = "";
    @Expose
    public String ap = "";
    @Expose
    public int wmode;
    @Expose
    public String mac = "";
    @Expose
    public String cause = "";
    @Expose
    public String checkedByUser;
    protected static final SimpleDateFormat DF = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

    public Alert() {
    }

    /**
     * Copies the device values at creation time, so later changes to the device do not alter the
     * alert. A null ESSID or host name becomes an empty string, while MAC and IP are taken as
     * returned.
     */
    public Alert(Device device, int type, String description, int lastSeen) {
        this.type = type;
        this.cause = description;
        this.time = lastSeen;
        this.devId = device.id;
        this.ap = device.getEssid() != null ? device.getEssid() : "";
        this.mac = device.getMac();
        this.ip = device.getIp();
        this.wmode = device.getWmode();
        this.hostName = device.getHostname() != null ? device.getHostname() : "";
    }

    @Override
    public String getGenericNodeName() {
        return "Alert";
    }

    @Override
    public boolean canBeRemoved(NodeTree tree) {
        return true;
    }

    @Override
    public void saveAsBinary(BinarySerializer s) {
        // Base node data goes first; loadFromBinary must also read it first, then the same tags in
        // the same order.
        super.saveAsBinary(s);
        s.writeInt(this.devId, 20);
        s.writeInt(this.time, 21);
        s.writeInt(this.type, 22);
        s.writeString(this.ip, 23);
        s.writeString(this.hostName, 24);
        s.writeString(this.ap, 25);
        s.writeString(this.mac, 26);
        s.writeString(this.cause, 27);
        // checkedByUser has no default, so it may be written as null.
        s.writeString(this.checkedByUser, 28);
        s.writeInt(this.wmode, 29);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        super.loadFromBinary(s);
        this.devId = s.readInt(20);
        this.time = s.readInt(21);
        this.type = s.readInt(22);
        this.ip = s.readString(23);
        this.hostName = s.readString(24);
        this.ap = s.readString(25);
        this.mac = s.readString(26);
        this.cause = s.readString(27);
        this.checkedByUser = s.readString(28);
        this.wmode = s.readInt(29);
    }

    @Override
    public Comparator createComparator(String propertyName) {
        // Each supported property key gets its own comparator built around this alert; an unknown
        // key returns null.
        if (propertyName.equals("nodeName")) {
            return new CauseValueComparator(this);
        }
        if (propertyName.equals("ip")) {
            return new IpAddressComparator(this);
        }
        if (propertyName.equals("mac")) {
            return new MacComparator(this);
        }
        if (propertyName.equals("hostName")) {
            return new HostNameComparator(this);
        }
        if (propertyName.equals("time")) {
            return new TimestampComparator(this);
        }
        if (propertyName.equals("type")) {
            return new TypeComparator2(this);
        }
        if (propertyName.equals("wmode")) {
            return new WirelessModeComparator(this);
        }
        if (propertyName.equals("ap")) {
            return new ApComparator(this);
        }
        if (propertyName.equals("seenByUser")) {
            return new CheckedByComparator(this);
        }
        return null;
    }

    @Override
    public String getNodeName() {
        // Example: cause "Link lost", host name "ap1", an empty IP and ESSID "net" give "Link lost
        // on ap1  [net]", with two spaces where the IP would be.
        return this.cause + " on " + this.hostName + " " + this.ip + " [" + this.ap + "]";
    }

    @Override
    public Object getProperty(String propertyName) {
        if (propertyName.equals("nodeName")) {
            return this.getNodeName();
        }
        if (propertyName.equals("cause")) {
            return this.cause;
        }
        if (propertyName.equals("type")) {
            return this.type;
        }
        if (propertyName.equals("ap")) {
            return this.ap;
        }
        if (propertyName.equals("ip")) {
            return this.ip;
        }
        if (propertyName.equals("time")) {
            return this.time;
        }
        if (propertyName.equals("mac")) {
            return this.mac;
        }
        if (propertyName.equals("hostName")) {
            return this.hostName;
        }
        if (propertyName.equals("seenByUser")) {
            return this.checkedByUser;
        }
        if (propertyName.equals("details")) {
            // wmode indexes Device.WMODE_NAMES directly, so it must be a valid index into that
            // array; the time is formatted through TimestampFormat.
            return "ESSID: " + this.ap + ", WMODE: " + Device.WMODE_NAMES[this.wmode] + " on " + TimestampFormat.formatTimestamp(this.time);
        }
        if (propertyName.equals("wmode")) {
            return this.wmode;
        }
        // Unknown keys return an empty string, not null.
        return "";
    }

    @Override
    public String getPropertyIcon(String propertyName) {
        // The icon depends only on type, not on the requested property; a type outside 0 to 2
        // yields "UNKNOWN".
        switch (this.type) {
            case 0: {
                return "artwork/new_alert_critical_20.png";
            }
            case 1: {
                return "artwork/new_alert_warning_20.png";
            }
            case 2: {
                return "artwork/new_alert_information_20.png";
            }
        }
        return "UNKNOWN";
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
