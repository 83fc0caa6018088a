package unnamed;

public final class MaxStationsSetting extends ConfigSetting {

	public MaxStationsSetting() {
		name = "p_wireless.1.max_sta";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.max_sta", "0");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.max_sta", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 0, 256);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Max Stations";
	}
}
