/*
 * Package-private comparator that orders PingEntry objects by ascending pingTime, compared as
 * Integer values. The constructor argument is ignored.
 */
package unnamed;

import java.util.Comparator;

final class SortKeyComparator implements Comparator {

	SortKeyComparator(PingEntry pingEntry) {
    }

    public final int compare(Object obj, Object obj1) {
        PingEntry pingEntry = (PingEntry)obj;
        PingEntry pingEntry1 = (PingEntry)obj1;
        Integer integer = Integer.valueOf(pingEntry.pingTime);
        Integer integer1 = Integer.valueOf(pingEntry1.pingTime);
        return integer.compareTo(integer1);
    }
	
}
