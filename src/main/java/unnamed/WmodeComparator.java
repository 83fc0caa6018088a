/*
 * Orders PropertyAlert rows by wireless mode name with case-sensitive String.compareTo. The
 * constructor argument is not used.
 */
package unnamed;

import java.util.Comparator;

final class WmodeComparator implements Comparator {
    WmodeComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return alert1.wirelessMode.compareTo(alert2.wirelessMode);
    }
}
