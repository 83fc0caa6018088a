/*
 * Orders PropertyAlert rows by essid text, case-sensitive, for the "essid" column. The constructor
 * argument is not used.
 */
package unnamed;

import java.util.Comparator;

final class EssidComparator implements Comparator {
    EssidComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return alert1.essid.compareTo(alert2.essid);
    }
}
