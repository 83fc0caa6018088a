/*
 * Orders PropertyAlert rows by ipLong with Long.compare. This is a numeric order, not the text
 * order of the address the "ip" column shows.
 */
package unnamed;

import java.util.Comparator;

final class IpComparator implements Comparator {
    IpComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return Long.compare(alert1.ipLong, alert2.ipLong);
    }
}
