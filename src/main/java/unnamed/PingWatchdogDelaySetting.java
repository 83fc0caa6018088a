/*
 * Hidden numeric setting for pwdog.delay. It defaults to "300" and counts as valid only while
 * p_pwdog.status is enabled.
 */
package unnamed;

public final class PingWatchdogDelaySetting extends ConfigSetting {

    public PingWatchdogDelaySetting() {
        name = "p_pwdog.delay";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("pwdog.delay", "300");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("pwdog.delay", value);
    }

    @Override
    public final String getTooltip(String value) {
        // The bounds are 20 and 65535, written in hex. The lower bound is the only difference from
        // the period and retry checks, which start at 0.
        return DeviceConfigHelper.validateIntRange(value, 0x14, 0xffff);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_pwdog.status");
    }

    @Override
    public final String[] getOptionValues() {
        return new String[] {
            "p_pwdog.status"
        };
    }

    @Override
    public final String getLabel() {
        return "Startup Delay, sec";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

}
