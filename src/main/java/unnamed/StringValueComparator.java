/*
 * Orders option pairs by their value text lexicographically, so 10 sorts before 9.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.Comparator;

final class StringValueComparator implements Comparator<LVPair>
{
    @Override
    public final int compare(final LVPair lvPair, final LVPair lvPair2) {
        return lvPair.value.compareTo(lvPair2.value);
    }
}
