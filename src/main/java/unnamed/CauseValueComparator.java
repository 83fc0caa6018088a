/*
 * Orders alerts by cause text ignoring case, so "Down" and "down" compare equal. The alert given
 * to the constructor is not kept.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;

import java.util.Comparator;

public final class CauseValueComparator implements Comparator {
    public CauseValueComparator(Alert alert) {

    }

    @Override
    public final int compare(Object a, Object b) {
        Alert a1 = (Alert) a;
        Alert a2 = (Alert) b;
        return a1.cause.compareToIgnoreCase(a2.cause);
    }
}
