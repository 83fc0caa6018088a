/*
 * Orders alerts by their int type field, smaller value first, through Integer.compareTo. The alert
 * passed to the constructor is not used.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Alert;

import java.util.Comparator;

public final class TypeComparator2 implements Comparator {
    public TypeComparator2(Alert alert) {
    }
    @Override
    public final int compare(Object a, Object b)
    {
        Alert a1 = (Alert)a;
        Alert a2 = (Alert)b;
        return Integer.valueOf(a1.type).compareTo(a2.type);
    }
}
