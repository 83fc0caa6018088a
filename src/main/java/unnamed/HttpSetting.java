package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class HttpSetting extends ConfigSetting {

	public HttpSetting() {
		name = "httpd.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("httpd.status", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("httpd.status", value);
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
		return "HTTP Server";
	}
}
