/*
 * Orders alerts by time, breaking ties by alert id, for the time-ordered set in AlertIndex.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;

import java.util.Comparator;

public final class AlertTimeComparator implements Comparator {
    /**
     * The index argument is not kept.
     */
    public AlertTimeComparator(AlertIndex index) {
    }

    @Override
    public final int compare(Object a, Object b) {
        Alert alert1 = (Alert) a;
        Alert alert2 = (Alert) b;
        // Example: times 100 and 90 give 10, so the first alert sorts after the second.
        int diff = alert1.getTime() - alert2.getTime();
        if (diff == 0) {
            diff = alert1.id - alert2.id;
        }
        return diff;
    }
}
