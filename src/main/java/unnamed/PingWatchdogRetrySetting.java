/*
 * Hidden numeric setting for pwdog.retry with the default "3". It counts as valid only while
 * p_pwdog.status is enabled, and lists that status name in getOptionValues.
 */
package unnamed;

public final class PingWatchdogRetrySetting extends ConfigSetting {

    public PingWatchdogRetrySetting() {
        name = "p_pwdog.retry";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("pwdog.retry", "3");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("pwdog.retry", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Shares the bounds 0 and 65535 with the period setting. The default 3 lies within them.
        return DeviceConfigHelper.validateIntRange(value, 0, 0xffff);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_pwdog.status");
    }

    @Override
    public final String getLabel() {
        return "Failure Count To Reboot";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{
                "p_pwdog.status"
        };
    }

}
