/*
 * Models the hide-SSID switch for the first wireless interface as a checkbox. The value is stored
 * under wireless.1.hide_ssid and is editable only when the owner is not managed.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class HideSsid extends ConfigSetting {
	public HideSsid() {
		this.name = "p_wireless.1.hide_ssid";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String format(String value) {
		// Only the exact string "enabled" shows as Enabled. Any other stored text, including
		// unexpected values, displays as Disabled.
		if (value.equals("enabled")) {
			return "Enabled";
		}
		return "Disabled";
	}

	@Override
	public final boolean isCheckbox() {
		return true;
	}

	@Override
	public final String getCurrentValue() {
		// Falls back to "disabled" when the key is absent, so the checkbox starts unchecked.
		return this.owner.getString("wireless.1.hide_ssid", "disabled");
	}

	@Override
	public final void setValue(String value) {
		this.owner.setSetting("wireless.1.hide_ssid", value);
	}

	@Override
	public final boolean isValid() {
		return this.owner.isNotManaged();
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] {"p_wirelesss.1.wmode"};
	}

	@Override
	public final String getLabel() {
		return "Hide SSID";
	}
}
