/*
 * Holds the airSelect announce count for radio 1, with "30" as the default. It applies only while
 * airSelect is enabled and is kept hidden.
 */
package unnamed;

public final class AnnounceCount extends ConfigSetting {
    public AnnounceCount() {
        super();
        name = "p_radio.1.polling_fh_announce_cnt";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.polling_fh_announce_cnt", "30");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.polling_fh_announce_cnt", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Null and "0" skip the check and give no tooltip. Any other value goes through the 10 to
        // 65535 range check, so "5" is tested while "0" is accepted as is.
        return value != null && !"0".equals(value) ? DeviceConfigHelper.validateIntRange(value, 10, 65535) : null;
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.polling_fh");
    }

    @Override
    public final String getLabel() {
        return "Announce Count";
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
