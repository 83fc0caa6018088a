/*
 * Toggles airSelect (radio.1.polling_fh) as a "0"/"1" checkbox and keeps the scan channel list in
 * step with it. setValue first saves the channel list while airSelect is still off, then writes
 * the new flag and reads it back through isAdvanced. When the flag is on it enables the scan list.
 * When it is off it restores the saved list, or if there is none it clears the list and disables
 * scanning.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AirSelect extends ConfigSetting {
    private String savedChannels;

    public AirSelect() {
        super();
        name = "p_radio.1.polling_fh";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getZeroOneOptions();
    }

    @Override
    public final String format(String value) {
        return value.equals("0") ? "Disabled" : "Enabled";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.polling_fh", "0");
    }

    @Override
    public final void setValue(String value) {
        // The snapshot has to be taken before the write, because isAdvanced reads the stored flag.
        // Writing "0" while airSelect is already off takes a fresh snapshot and then restores that
        // same list.
        if (!isAdvanced()) {
            savedChannels = owner.getRawSetting("wireless.1.scan_list.channels");
        }

        owner.setSetting("radio.1.polling_fh", value);
        if (isAdvanced()) {
            owner.setSetting("wireless.1.scan_list.status", "enabled");
        } else if (!DeviceConfigHelper.isBlank(savedChannels)) {
            owner.setSetting("wireless.1.scan_list.channels", savedChannels);
        } else {
            owner.setSetting("wireless.1.scan_list.channels", "");
            owner.setSetting("wireless.1.scan_list.status", "disabled");
        }
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.polling") && owner.firmware.isAtLeast(5, 3, 0);
    }

    @Override
    public final String getLabel() {
        return "airSelect";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.polling"};
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isAdvanced() {
        return "1".equals(getCurrentValue());
    }
}
