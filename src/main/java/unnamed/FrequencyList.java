/*
 * Edits the scan channel list (wireless.1.scan_list.channels), shown as frequencies in MHz with
 * options the helper builds from the owner. It applies only on unmanaged devices with airSelect
 * on.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class FrequencyList extends ConfigSetting {
    public FrequencyList() {
        super();
        name = "p_radio.1.scan_list.channels";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("wireless.1.scan_list.channels", "");
    }

    @Override
    public final void setValue(String value) {
        // A null value is stored as an empty string, so the key always receives a string.
        owner.setSetting("wireless.1.scan_list.channels", value != null ? value : "");
    }

    @Override
    public final boolean isValid() {
        return owner.isNotManaged() && owner.isSettingEnabled("p_radio.1.polling_fh");
    }

    @Override
    public final String getLabel() {
        return "Frequency List, MHz";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.polling_fh", "p_radio.1.bandwidth", "p_radio.1.chanshift"};
    }

    @Override
    public final List<LVPair> getOptions() {
        return DeviceConfigHelper.buildChannelOptions(owner);
    }

    @Override
    public final String getTooltip(String value) {
        // Warns only for a blank list while airSelect is on; a non-blank list, or airSelect off,
        // gives null.
        return (!DeviceConfigHelper.isBlank(value) || !owner.isSettingEnabled("p_radio.1.polling_fh")) ? null : "Please select at least one frequency.";
    }
}
