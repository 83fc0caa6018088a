package unnamed;

public final class SyslogPortSetting extends ConfigSetting {

	public SyslogPortSetting() {
		name = "p_syslog.remote.port";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("syslog.remote.port", "514");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("syslog.remote.port", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 1, 65535);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("syslog.remote.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "syslog.remote.status" };
	}

	@Override
	public final String getLabel() {
		return "Remote Log Port";
	}
}
