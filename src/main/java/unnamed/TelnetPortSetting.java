package unnamed;

public final class TelnetPortSetting extends ConfigSetting {

	public TelnetPortSetting() {
		name = "p_telnetd.port";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("telnetd.port", "23");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("telnetd.port", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 1, 65535);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("telnetd.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "telnetd.status" };
	}

	@Override
	public final String getLabel() {
		return "Telnet Port";
	}
}
