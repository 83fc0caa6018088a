/*
 * Orders PropertyAlert rows by device tag with case-sensitive String.compareTo. The constructor
 * argument is not used.
 */
package unnamed;

import java.util.Comparator;

final class DeviceTagComparator implements Comparator {
    DeviceTagComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return alert1.deviceTag.compareTo(alert2.deviceTag);
    }
}
