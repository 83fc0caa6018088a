package unnamed;

public final class SyslogServerSetting extends ConfigSetting {

	public SyslogServerSetting() {
		name = "p_syslog.remote.ip";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("syslog.remote.ip", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("syslog.remote.ip", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIpAddress(value);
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
		return "Remote Log IP";
	}
}
