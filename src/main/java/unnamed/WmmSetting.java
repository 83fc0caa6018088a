package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WmmSetting extends ConfigSetting {

	public WmmSetting() {
		name = "p_wireless.1.wmm";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.wmm", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.wmm", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "WMM";
	}
}
