/*
 * Orders PropertyAlert rows by numeric device id with Integer.compare. The constructor argument is
 * not used.
 */
package unnamed;

import java.util.Comparator;

final class DeviceIdComparator implements Comparator {
    DeviceIdComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return Integer.compare(alert1.devId, alert2.devId);
    }
}
