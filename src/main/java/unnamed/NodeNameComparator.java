/*
 * Orders DummyNode objects by getNodeName using String compareTo; an argument of any other type
 * fails the cast.
 */
package unnamed;

import com.alvavia.ac.ui.tests.DummyNode;

import java.util.Comparator;

public final class NodeNameComparator implements Comparator {

    public NodeNameComparator(DummyNode node) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((DummyNode) first).getNodeName().compareTo(((DummyNode) second).getNodeName());
    }
}
