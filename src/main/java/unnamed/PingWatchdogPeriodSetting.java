/*
 * Hidden numeric setting for pwdog.period, in seconds according to its label. It defaults to "300"
 * and counts as valid only while p_pwdog.status is enabled.
 */
package unnamed;

public final class PingWatchdogPeriodSetting extends ConfigSetting {

    public PingWatchdogPeriodSetting() {
        name = "p_pwdog.period";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("pwdog.period", "300");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("pwdog.period", value);
    }

    @Override
    public final String getTooltip(String value) {
        // The bounds 0 and 65535 allow zero, unlike the delay setting, whose lower bound is 20.
        // The default 300 falls inside both ranges.
        return DeviceConfigHelper.validateIntRange(value, 0, 0xffff);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_pwdog.status");
    }

    @Override
    public final String getLabel() {
        return "Ping Interval, sec";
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
