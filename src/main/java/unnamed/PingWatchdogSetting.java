/*
 * Checkbox for pwdog.status, exposed as p_pwdog.status. The delay, host, period, retry and
 * save-support settings check this name before they count as valid. It defaults to "disabled" and
 * is valid on every firmware.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class PingWatchdogSetting extends ConfigSetting {
    public PingWatchdogSetting() {
        name = "p_pwdog.status";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String format(String value) {
        // The exact string "enabled" shows as Enabled and any other string shows Disabled. A null
        // value throws NullPointerException.
        if(value.equals("enabled"))
            return "Enabled";

        return "Disabled";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("pwdog.status", "disabled");
    }

    @Override
    public final void setValue(String newValue) {
        owner.setSetting("pwdog.status", newValue);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final String getLabel() {
        return "Ping Watchdog";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final boolean isAdvanced() {
        // The advanced flag follows the stored status through WirelessConfig.isEnabledValue.
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }
}
