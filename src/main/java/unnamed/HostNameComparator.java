/*
 * Orders alerts by hostName with case-sensitive String.compareTo. The alert passed to the
 * constructor is not used.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;

import java.util.Comparator;

public final class HostNameComparator implements Comparator {
    public HostNameComparator(Alert alert) {

    }
    @Override
    public final int compare(Object a, Object b)
    {
        Alert a1 = (Alert)a;
        Alert a2 = (Alert)b;
        return a1.hostName.compareTo(a2.hostName);
    }
}
