/*
 * Wireless mode setting offering Station (managed) and Access Point (master). Its name is
 * p_wirelesss.1.wmode, but the value is stored in the owner's radio.1.mode key.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

public final class WirelessModeSetting extends ConfigSetting {

	public WirelessModeSetting() {
		name = "p_wirelesss.1.wmode";
	}

	@Override
	public final List<LVPair> getOptions() {
		List<LVPair> pairs = new ArrayList<LVPair>();
		pairs.add(new LVPair("managed", "Station"));
		pairs.add(new LVPair("master", "Access Point"));
		return pairs;
	}

	@Override
	public final String format(String value) {
		// Maps a stored value back to its label; any value other than managed or master gives
		// null.
		for (LVPair p : getOptions()) {
			if (p.value.equals(value)) {
				return p.label;
			}
		}

		return null;
	}

	@Override
	public final String getCurrentValue() {
		// An unset key reads as managed, and the value is lower-cased to match the lower-case
		// option values.
		return owner
				.getString("radio.1.mode", "managed")
				.toLowerCase();
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.mode", value);
	}

	@Override
	public final String getTooltip(String value) {
		return null;
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Wireless Mode";
	}

	@Override
	public final boolean isSaved() {
		return false;
	}
}
