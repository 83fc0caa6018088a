package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class NtpDateSetting extends ConfigSetting {

	public NtpDateSetting() {
		name = "system.date.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.date.status", "disabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.date.status", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final boolean isAdvanced() {
		return WirelessConfig.isEnabledValue(getCurrentValue());
	}

	@Override
	public final String getLabel() {
		return "Startup Date";
	}
}
