/*
 * Leaf setting bound to a WirelessConfig: register sets owner before calling init, and binary save
 * and load do nothing here.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

public abstract class ConfigSetting extends ConfigItem
{
    public WirelessConfig owner;
    
    public void init() {
    }
    
    @Override
    public void saveAsBinary(final BinarySerializer serializer) {
    }
    
    @Override
    public void loadFromBinary(final BinarySerializer serializer) {
    }
    
    /** Builds options from alternating value/label arguments. */
    public static List<LVPair> toOptions(final String... array) {
        final ArrayList list = new ArrayList();
        int n = 0;
        // The array length must be even: for (a, A, b, B) two pairs are built, an empty array
        // gives an empty list, and an odd length reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        while (n != array.length) {
            list.add(new LVPair(array[n], array[n + 1]));
            n += 2;
        }
        return list;
    }
}
