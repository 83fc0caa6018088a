package unnamed;

public final class HttpsPortSetting extends ConfigSetting {

	public HttpsPortSetting() {
		name = "p_httpd.https.port";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("httpd.https.port", "443");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("httpd.https.port", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 1, 65535);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("httpd.https.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "httpd.https.status" };
	}

	@Override
	public final String getLabel() {
		return "HTTPS Port";
	}
}
