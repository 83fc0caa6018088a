/*
 * Orders PropertyAlert rows by cause text, ignoring case, for the "name" column. The constructor
 * argument is not used.
 */
package unnamed;

import java.util.Comparator;

final class CauseComparator implements Comparator {
    CauseComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return alert1.cause.compareToIgnoreCase(alert2.cause);
    }

}
