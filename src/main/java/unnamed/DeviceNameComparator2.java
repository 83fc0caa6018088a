/*
 * Orders PropertyAlert rows by device name with case-sensitive String.compareTo. The constructor
 * argument is not used.
 */
package unnamed;

import java.util.Comparator;

final class DeviceNameComparator2 implements Comparator {
    DeviceNameComparator2(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return alert1.deviceName.compareTo(alert2.deviceName);
    }
}
