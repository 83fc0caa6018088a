package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class RateLimitSetting extends ConfigSetting {

	public RateLimitSetting() {
		name = "p_tshaper.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("tshaper.status", "disabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("tshaper.status", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Traffic Shaping";
	}
}
