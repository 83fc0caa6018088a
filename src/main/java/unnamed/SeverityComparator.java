/*
 * Orders PropertyAlert rows by severity name text, so the order is alphabetical: Critical,
 * Information, Warning, not the type order 0, 1, 2.
 */
package unnamed;

import java.util.Comparator;

final class SeverityComparator implements Comparator {

    SeverityComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert alert1 = (PropertyAlert) a;
        PropertyAlert alert2 = (PropertyAlert) b;
        return PropertyAlert.SEVERITY_NAMES[alert1.type].compareTo(PropertyAlert.SEVERITY_NAMES[alert2.type]);
    }

}
