package unnamed;

public final class TimeSetting extends ConfigSetting {

	public TimeSetting() {
		name = "p_system.date";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.date", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.date", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateLength(value, "", 0, 10);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("system.date.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "system.date.status" };
	}

	@Override
	public final String getLabel() {
		return "Startup Date";
	}
}
