package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class BridgeSetting extends ConfigSetting {

	public BridgeSetting() {
		name = "p_bridge.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("bridge.status", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("bridge.status", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Bridge";
	}
}
