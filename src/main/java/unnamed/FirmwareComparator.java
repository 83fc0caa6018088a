/*
 * Orders DummyNode objects by their fw field using its compareTo; an argument of any other type
 * fails the cast.
 */
package unnamed;

import com.alvavia.ac.ui.tests.DummyNode;

import java.util.Comparator;

public final class FirmwareComparator implements Comparator {

    public FirmwareComparator(DummyNode node) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((DummyNode) first).fw.compareTo(((DummyNode) second).fw);
    }
}
