package unnamed;

public final class SyslogLevelSetting extends ConfigSetting {

	public SyslogLevelSetting() {
		name = "p_syslog.level";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("syslog.level", "6");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("syslog.level", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 0, 7);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("syslog.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "syslog.status" };
	}

	@Override
	public final String getLabel() {
		return "Log Level";
	}
}
