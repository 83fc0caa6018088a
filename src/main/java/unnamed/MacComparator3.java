/*
 * Orders DummyNode objects by their mac field using its compareTo; an argument of any other type
 * fails the cast.
 */
package unnamed;

import com.alvavia.ac.ui.tests.DummyNode;

import java.util.Comparator;

public final class MacComparator3 implements Comparator {

    public MacComparator3(DummyNode node) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((DummyNode) first).mac.compareTo(((DummyNode) second).mac);
    }
}
