package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class SyslogRemoteSetting extends ConfigSetting {

	public SyslogRemoteSetting() {
		name = "syslog.remote.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("syslog.remote.status", "disabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("syslog.remote.status", value);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("syslog.status");
	}

	@Override
	public final boolean isAdvanced() {
		return WirelessConfig.isEnabledValue(getCurrentValue());
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "syslog.status" };
	}

	@Override
	public final String getLabel() {
		return "Remote Log";
	}
}
