package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class ExtraWirelessSetting extends ConfigSetting {

	public ExtraWirelessSetting() {
		name = "p_wireless.1.addmtikie";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.addmtikie", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.addmtikie", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Extra Reporting";
	}
}
