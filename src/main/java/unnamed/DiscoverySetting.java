/*
 * Maps the device key discovery.status to the checkbox setting p_discovery.status. It defaults to
 * "enabled", is valid on every firmware, and passes writes straight through with no firmware
 * check.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class DiscoverySetting extends ConfigSetting {
    @Override
    public final boolean isCheckbox() {
        return true;
    }

    public DiscoverySetting() {
        name = "p_discovery.status";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String format(String value) {
        // Only the exact lowercase "enabled" shows as Enabled. "Enabled" or any other text shows
        // Disabled, and a null value throws NullPointerException.
        if (value.equals("enabled"))
            return "Enabled";
        else
            return "Disabled";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("discovery.status", "enabled");
    }

    @Override
    public final void setValue(String newValue) {
        owner.setSetting("discovery.status", newValue);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final String getLabel() {
        return "Discovery";
    }
}
