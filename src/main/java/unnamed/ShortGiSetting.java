package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class ShortGiSetting extends ConfigSetting {

	public ShortGiSetting() {
		name = "p_radio.1.shortgi";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.shortgi", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.shortgi", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Short GI";
	}
}
