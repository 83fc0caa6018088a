/*
 * Orders LVPair objects by their label text using String.compareTo. That comparison is
 * case-sensitive, so "Z" sorts before "a".
 */
package unnamed;

import com.alvavia.ac.configurator.ChangeSet;
import com.alvavia.ac.configurator.LVPair;

import java.util.Comparator;

public final class LVPairLabelComparator implements Comparator {

    public LVPairLabelComparator(ChangeSet changeSet) {
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        // Anything that is not an LVPair throws ClassCastException here.
        LVPair a = (LVPair) obj1;
        LVPair b = (LVPair) obj2;

        return a.label.compareTo(b.label);
    }

}
