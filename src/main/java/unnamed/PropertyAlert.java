/*
 * Wraps an alert together with values taken from its device (tag, address, name, essid and
 * wireless mode), so a table can show and sort alerts by column key. getProperty returns the value
 * for a key, getPropertyIcon picks a severity image, and createComparator returns the comparator
 * for the same key. toAlert turns the row back into a plain Alert. Device values are read once
 * when the row is built and are not refreshed afterwards.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class PropertyAlert extends Alert implements PropertySource {
    /**
     * Indexed by alert type: 0 is critical, 1 is warning and 2 is information, the same order
     * getPropertyIcon uses.
     */
    static final String[] SEVERITY_NAMES = {"Critical", "Warning", "Information"};

    String deviceTag;
    protected long ipLong;
    private String ipAddress;

    protected String deviceName = "";
    protected String essid = "";
    String wirelessMode = "";

    /**
     * Id and device id come from the alert. The device fields are read once here.
     */
    PropertyAlert(Device dev, Alert a) {
        id = a.getId();
        devId = a.getDevId();
        copyAlertFields(a);
        deviceTag = dev.getNodeName();
        ipLong = dev.longIp;
        ipAddress = dev.getIp();
        deviceName = dev.getHostname();
        essid = dev.getEssid();
        wirelessMode = dev.getWmodeName();
    }

    final void copyAlertFields(Alert alert) {
        time = alert.getTime();
        enabled = alert.isEnabled();
        cause = alert.getCause();
        type = alert.getType();
    }

    @Override
    public final Object getProperty(String alertsForSelectedDevicesColumn) {
        // Unknown keys give an empty string rather than null. "severity" maps the type through
        // SEVERITY_NAMES, so type 1 gives "Warning".
        switch (alertsForSelectedDevicesColumn) {
            case "name":
                return cause;
            case "deviceTag":
                return deviceTag;
            case "deviceId":
                return devId;
            case "severity":
                return SEVERITY_NAMES[type];
            case "time":
                return time;
            case "ip":
                return ipAddress;
            case "deviceName":
                return deviceName;
            case "essid":
                return essid;
            case "wmode":
                return wirelessMode;
        }

        return "";
    }

    @Override
    public final String getPropertyAsText(String alertsForSelectedDevicesColumn) {
        // A null value becomes empty text.
        Object o = getProperty(alertsForSelectedDevicesColumn);
        if (o != null) {
            return o.toString();
        } else {
            return "";
        }
    }

    @Override
    public final boolean hasProperty(String alertsForSelectedDevicesColumn) {
        // Every key is reported as present, including keys that getProperty does not know.
        return true;
    }

    @Override
    public final String getPropertyIcon(String alertsForSelectedDevicesColumn) {
        // Only the severity column has icons. Other keys, and type values outside 0 to 2, give
        // null.
        if (alertsForSelectedDevicesColumn.equals("severity")) {
            switch (type) {
                case 0:
                    return "artwork/new_alert_critical_20.png";
                case 1:
                    return "artwork/new_alert_warning_20.png";
                case 2:
                    return "artwork/new_alert_information_20.png";
            }
        }
        return null;
    }

    @Override
    public final void setProperty(String alertsForSelectedDevicesColumn, Object value) {
    }

    @Override
    public final PropertyDescriptor getDescriptor(String alertsForSelectedDevicesColumn) {
        return null;
    }

    @Override
    public final Comparator createComparator(String alertsForSelectedDevicesColumn) {
        // Keys match getProperty, so a column sorts by the value it shows, with two exceptions.
        // "ip" sorts numerically by ipLong while showing the address text, and "severity" sorts by
        // the name text.
        switch (alertsForSelectedDevicesColumn) {
            case "name":
                return new CauseComparator(this);
            case "deviceTag":
                return new DeviceTagComparator(this);
            case "deviceId":
                return new DeviceIdComparator(this);
            case "severity":
                return new SeverityComparator(this);
            case "time":
                return new TimeComparator(this);
            case "ip":
                return new IpComparator(this);
            case "deviceName":
                return new DeviceNameComparator2(this);
            case "essid":
                return new EssidComparator(this);
            case "wmode":
                return new WmodeComparator(this);
        }
        return null;
    }

    public final Alert toAlert() {
        // Only the alert fields carry over. The device fields are dropped.
        return new Alert(id, devId, type, cause, time, enabled);
    }

    @Override
    public final boolean equals(Object o) {
        // Equal to any Alert with the same id, whatever its other fields or class.
        if (o instanceof Alert) {
            if (id == ((Alert) o).id) {
                return true;
            }
        }
        return false;
    }
}
