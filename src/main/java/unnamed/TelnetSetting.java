package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class TelnetSetting extends ConfigSetting {

	public TelnetSetting() {
		name = "telnetd.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("telnetd.status", "disabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("telnetd.status", value);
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
		return "Telnet Server";
	}
}
