/*
 * Sorts LVPair channel-width options by their value field for ChannelWidthSetting.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.Comparator;

// Orders channel widths numerically in descending order, ignoring a trailing 'l'
final class ChannelValueComparator
    implements Comparator
{

    ChannelValueComparator()
    {
    }

    private static int compareValues(LVPair lvpair, LVPair lvpair1)
    {
        try
        {
            String s = lvpair.value;
            // Example: "40l" against "20" compares as 40 against 20, so "40l" sorts first. An
            // empty value throws at charAt and is handled by the catch.
            if (s.charAt(s.length() - 1) == 'l')
                s = s.substring(0, s.length() - 1);
            String s1 = lvpair1.value;
            if (s1.charAt(s1.length() - 1) == 'l')
                s1 = s1.substring(0, s1.length() - 1);
            return Float.valueOf(s1).compareTo(Float.valueOf(s));
        }
        catch (Exception exception)
        {
            // When either value is not numeric, the comparison falls back to reversed string
            // order; for example, "5" then sorts ahead of "10".
            return lvpair1.value.compareTo(lvpair.value);
        }
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        // Arguments that are not LVPair throw ClassCastException.
        return compareValues((LVPair)obj, (LVPair)obj1);
    }
}
