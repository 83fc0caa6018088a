/*
 * Holds the airSelect hop interval in milliseconds for radio 1, with "3000" as the default. It
 * applies while airSelect is enabled and is kept hidden.
 */
package unnamed;

public final class HopInterval extends ConfigSetting {
    public HopInterval() {
        super();
        name = "p_radio.1.polling_fh_time";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.polling_fh_time", "3000");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.polling_fh_time", value);
    }

    @Override
    public final String getTooltip(String value) {
        // As with the announce count, null and "0" bypass the check. Other values must lie in 300
        // to 65535, so "200" is sent to the range check while "0" is not.
        return value != null && !"0".equals(value) ? DeviceConfigHelper.validateIntRange(value, 300, 65535) : null;
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.polling_fh");
    }

    @Override
    public final String getLabel() {
        return "Hop Interval, ms";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.polling_fh"};
    }
}
