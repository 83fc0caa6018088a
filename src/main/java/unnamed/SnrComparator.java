/*
 * Orders DummyNode objects by their snr field using its compareTo; an argument of any other type
 * fails the cast.
 */
package unnamed;

import com.alvavia.ac.ui.tests.DummyNode;

import java.util.Comparator;

public final class SnrComparator implements Comparator {

    public SnrComparator(DummyNode node) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((DummyNode) first).snr.compareTo(((DummyNode) second).snr);
    }
}
