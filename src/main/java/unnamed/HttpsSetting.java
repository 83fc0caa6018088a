package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class HttpsSetting extends ConfigSetting {

	public HttpsSetting() {
		name = "httpd.https.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("httpd.https.status", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("httpd.https.status", value);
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
		return "HTTPS Server";
	}
}
