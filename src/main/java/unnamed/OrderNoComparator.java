/*
 * Orders DummyNode objects by their orderNo field using its compareTo; an argument of any other
 * type fails the cast.
 */
package unnamed;

import com.alvavia.ac.ui.tests.DummyNode;

import java.util.Comparator;

public final class OrderNoComparator implements Comparator {

    public OrderNoComparator(DummyNode node) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((DummyNode) first).orderNo.compareTo(((DummyNode) second).orderNo);
    }
}
