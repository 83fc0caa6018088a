/*
 * Hidden setting for pwdog.host, empty by default. It is checked by validateIpAddress rather than
 * by a length or range, and is valid only while p_pwdog.status is enabled.
 */
package unnamed;

public final class PingWatchdogHostSetting extends ConfigSetting {

    public PingWatchdogHostSetting() {
        name = "p_pwdog.host";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("pwdog.host", "");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("pwdog.host", value);
    }

    @Override
    public final String getTooltip(String value) {
        // The raw value goes to validateIpAddress with no trimming, so leading or trailing spaces
        // reach it unchanged.
        return DeviceConfigHelper.validateIpAddress(value);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_pwdog.status");
    }

    @Override
    public final String getLabel() {
        return "IP Address To Ping";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[] {
            "p_pwdog.status"
        };
    }

}
