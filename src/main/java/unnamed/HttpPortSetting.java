package unnamed;

public final class HttpPortSetting extends ConfigSetting {

	public HttpPortSetting() {
		name = "p_httpd.port";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("httpd.port", "80");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("httpd.port", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 1, 65535);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("httpd.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "httpd.status" };
	}

	@Override
	public final String getLabel() {
		return "HTTP Port";
	}
}
