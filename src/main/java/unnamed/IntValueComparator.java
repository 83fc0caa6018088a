/*
 * Orders option pairs by their value parsed as an int; a non-numeric value throws
 * NumberFormatException.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.Comparator;

final class IntValueComparator implements Comparator<LVPair>
{
    @Override
    public final int compare(final LVPair lvPair, final LVPair lvPair2) {
        return Integer.valueOf(lvPair.value).compareTo(Integer.valueOf(lvPair2.value));
    }
}
