/*
 * Orders alerts by checkedByUser, ignoring case, by delegating to
 * Device.nullSafeCompareStringsNoCase. The alert given to the constructor is not used.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;
import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class CheckedByComparator implements Comparator {
    public CheckedByComparator(Alert alert) {

    }

    @Override
    public final int compare(Object a, Object b) {
        Alert a1 = (Alert) a;
        Alert a2 = (Alert) b;
        return Device.nullSafeCompareStringsNoCase(a1.checkedByUser , a2.checkedByUser);
    }
}
