package unnamed;

public final class WebSessionTimeoutSetting extends ConfigSetting {

	public WebSessionTimeoutSetting() {
		name = "p_httpd.session.timeout";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("httpd.session.timeout", "15");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("httpd.session.timeout", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 1, 1440);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Session Timeout";
	}
}
