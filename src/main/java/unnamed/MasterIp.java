/*
 * Holds the airSync master address for radio 1, empty by default, with its tooltip taken from the
 * helper's IP address check.
 */
package unnamed;

public final class MasterIp extends ConfigSetting {
    public MasterIp() {
        super();
        name = "p_radio.1.airsync.ip";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.airsync.ip", "");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.airsync.ip", value);
    }

    @Override
    public final String getTooltip(String value) {
        return DeviceConfigHelper.validateIpAddress(value);
    }

    @Override
    public final boolean isValid() {
        // Applies only when airSync is on and the stored mode is not "1", for example Slave ("2").
        // A missing mode counts as "1", so the setting stays inapplicable until a mode other than
        // Master is written.
        return owner.isSettingEnabled("p_radio.1.airsync.status") && !"1".equals(owner.getString("radio.1.airsync.mode", "1"));
    }

    @Override
    public final String getLabel() {
        return "Master IP";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.airsync.status", "p_radio.1.airsync.mode"};
    }
}
