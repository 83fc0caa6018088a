/*
 * Orders alerts by their int wmode field, smaller value first, through Integer.compareTo. The
 * alert passed to the constructor is not used.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;

import java.util.Comparator;

public final class WirelessModeComparator implements Comparator {
    public WirelessModeComparator(Alert alert) {

    }

    @Override
    public final int compare(Object a, Object b) {
        Alert a1 = (Alert) a;
        Alert a2 = (Alert) b;
        return Integer.valueOf(a1.wmode).compareTo(a2.wmode);
    }
}
