/*
 * Orders alerts by the ip field using its own compareTo. The alert passed to the constructor is
 * not used.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;

import java.util.Comparator;

public final class IpAddressComparator implements Comparator {
    public IpAddressComparator(Alert alert) {
    }

    @Override
    public final int compare(Object a, Object b) {
        Alert a1 = (Alert) a;
        Alert a2 = (Alert) b;
        return a1.ip.compareTo(a2.ip);
    }
}
