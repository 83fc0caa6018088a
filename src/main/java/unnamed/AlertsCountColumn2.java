/*
 * Presents a device's alertsCount as a table column whose value and text come straight from the
 * Device passed in, and whose sort order comes from AlertsCountComparator2; any other object type
 * makes the casts throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class AlertsCountColumn2 extends PropertyDescriptor {

    @Override
    public final Object getValue(Object obj) {
        Device device = (Device) obj;
        // alertsCount is an Integer, so String.valueOf in getValueAsText yields "null" for a
        // missing count rather than throwing.
        return device.alertsCount;
    }

    @Override
    public final String getValueAsText(Object obj) {
        Device device = (Device) obj;
        return String.valueOf(device.alertsCount);
    }

    @Override
    public final String getName() {
        return DeviceMetaFields.numNewAlerts.name;
    }

    @Override
    public final Comparator createComparator(String s) {
        return new AlertsCountComparator2(this);
    }

    @Override
    public final boolean matches(Object obj) {
        Device device = (Device) obj;
        return (device).isOnlineOrOffline();
    }

}
