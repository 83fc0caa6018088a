/*
 * Orders alerts by their int time field, smaller value first, by boxing the first value to call
 * Integer.compareTo. The constructor argument is not used.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {
    public TimestampComparator(Alert alert) {
    }

    @Override
    public final int compare(Object a, Object b)
    {
        Alert a1 = (Alert)a;
        Alert a2 = (Alert)b;
        return Integer.valueOf(a1.time).compareTo(a2.time);
    }

}
