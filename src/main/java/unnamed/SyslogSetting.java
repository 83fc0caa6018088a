package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class SyslogSetting extends ConfigSetting {

	public SyslogSetting() {
		name = "syslog.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("syslog.status", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("syslog.status", value);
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
		return "System Log";
	}
}
