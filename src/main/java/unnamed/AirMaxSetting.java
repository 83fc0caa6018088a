/*
 * Controls whether airMAX polling is on for radio 1. When the radio capability bit is set it
 * always reports "enabled", skips all writes and reports isSaved as false. Switching polling off
 * also clears airSelect, copies the disabled value into airSync and, if airSelect was on, restores
 * the scan channel list saved at the last enable. Switching it on saves the current channel list
 * in savedChannels.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AirMaxSetting extends ConfigSetting {
    /**
     * Scan channel list captured on the last enable. It is written back on disable only when
     * airSelect was on and this holds non-blank text, and it lives only in this instance.
     */
    private String savedChannels;

    public AirMaxSetting() {
        super();
        name = "p_radio.1.polling";
    }

    @Override
    public final String getCurrentValue() {
        if (hasRadioCapability()) {
            return "enabled";
        }

        return owner.getString("radio.1.polling", "disabled");
    }

    @Override
    public final void setValue(String value) {
        if (!hasRadioCapability()) {
            owner.setSetting("radio.1.polling", value);
            // Reads back through getCurrentValue right after the write, so this branch runs when the new
            // value is not enabled.
            if (!WirelessConfig.isEnabledValue(getCurrentValue())) {
                if (owner.getString("radio.1.polling_fh", "0").equals("1")
                        && !DeviceConfigHelper.isBlank(this.savedChannels)) {
                    owner.setSetting("wireless.1.scan_list.channels", this.savedChannels);
                }

                // Clears airSelect and writes the disabled value into airSync, so both follow airMAX
                // off.
                owner.setSetting("radio.1.polling_fh", "0");
                owner.setSetting("radio.1.airsync.status", value);
            } else {
                this.savedChannels = owner.getRawSetting("wireless.1.scan_list.channels");
            }
        }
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
    public final boolean isValid() {
        return owner.isNotManaged() &&
                owner.isFirmware5Or6() &&
                !PlatformCatalog.isAirGateway(owner.firmwareString) &&
                !PlatformCatalog.isFiberStation(owner.firmwareString);
    }

    @Override
    public final String getLabel() {
        return "airMAX";
    }

    @Override
    public final boolean isAdvanced() {
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }

    @Override
    public final boolean isSaved() {
        return !hasRadioCapability();
    }

    private boolean hasRadioCapability() {
        // the capability bit to check depends on the firmware major version
        int mask = (owner.firmware.majorVersion >= 7 ? 2 : 2048);
        return (owner.getLong("$radio1_caps", 0L) & mask) != 0;
    }
}
