package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class BurstSetting extends ConfigSetting {

	public BurstSetting() {
		name = "p_radio.1.burst";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.burst", "disabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.burst", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Frame Burst";
	}
}
