/*
 * Chooses which of four WEP keys is the default, stored under wireless.1.security.default_key with
 * "1" as the default, and applies only when the device uses WEP.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class DefaultKeyIndex extends ConfigSetting {
    public DefaultKeyIndex() {
        super();
        name = "p_wireless.1.security.default_key";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_wireless.1.security"};
    }

    @Override
    public final List<LVPair> getOptions() {
        // Arguments alternate value and label, giving four pairs whose labels equal their values
        // "1" to "4".
        return toOptions("1", "1", "2", "2", "3", "3", "4", "4");
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("wireless.1.security.default_key", "1");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("wireless.1.security.default_key", value);
    }

    @Override
    public final boolean isValid() {
        return owner.isWep();
    }

    @Override
    public final String getLabel() {
        return "Key Index";
    }
}
