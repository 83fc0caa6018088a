/*
 * Maps an Integer wireless mode to its entry in HardwareItem.WMODE_NAMES; non-Integer input throws
 * ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public final class WirelessModeNameFormatter implements Formatter {

    @Override
    public final String format(Object obj) {
        return HardwareItem.WMODE_NAMES[((Integer) obj).intValue()];
    }
}
