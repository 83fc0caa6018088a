/*
 * Exposes airSync on/off for radio 1 as an "enabled"/"disabled" checkbox. It is offered only when
 * airMAX polling is enabled, the device is unmanaged, has GPS and runs firmware 5.4.0 or later.
 * getOptionValues names the settings it depends on, and getTooltip warns when airSync is being
 * enabled while airSelect is on.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AirSync extends ConfigSetting {
    public AirSync() {
        super();
        name = "p_radio.1.airsync.status";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String format(String value) {
        return value.equals("enabled") ? "Enabled" : "Disabled";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.airsync.status", "disabled");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.airsync.status", value);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.polling") && owner.isNotManaged() && owner.hasGps() && owner.firmware.isAtLeast(5, 4, 0);
    }

    @Override
    public final String getLabel() {
        return "airSync";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.polling", "p_radio.1.polling_fh"};
    }

    @Override
    public final boolean isAdvanced() {
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final String getTooltip(String value) {
        // Both conditions must hold for the warning: enabling airSync with p_radio.1.polling_fh on
        // gives the text, and with airSelect off the result is null.
        return WirelessConfig.isEnabledValue(value) && owner.isSettingEnabled("p_radio.1.polling_fh") ? "Please disable airSelect if you want to use airSync." : null;
    }
}
