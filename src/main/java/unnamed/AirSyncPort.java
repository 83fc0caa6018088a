/*
 * Holds the airSync port for radio 1 and substitutes "64250" when the stored value is missing or
 * blank. It applies only while airSync is enabled and is kept hidden.
 */
package unnamed;

public final class AirSyncPort extends ConfigSetting {
    public AirSyncPort() {
        super();
        name = "p_radio.1.airsync.port";
    }

    @Override
    public final String getCurrentValue() {
        String value = owner.getString("radio.1.airsync.port", "64250");
        return !DeviceConfigHelper.isBlank(value) ? value : "64250";
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.airsync.port", value);
    }

    @Override
    public final String getTooltip(String value) {
        // The tooltip is whatever the helper's 1 to 65535 range check returns for the typed value.
        return DeviceConfigHelper.validateIntRange(value, 1, 65535);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.airsync.status");
    }

    @Override
    public final String getLabel() {
        return "Port";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.airsync.status"};
    }
}
