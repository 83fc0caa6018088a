/*
 * Orders PropertyAlert rows by getTime, compared as Integer values with the smaller time first.
 * The constructor argument is not used.
 */
package unnamed;

import java.util.Comparator;

final class TimeComparator implements Comparator {
    TimeComparator(PropertyAlert pa) {
    }

    @Override
    public final int compare(Object a, Object b) {
        PropertyAlert item1 = (PropertyAlert) a;
        PropertyAlert item2 = (PropertyAlert) b;
        return Integer.valueOf(item1.getTime()).compareTo(item2.getTime());
    }
}
