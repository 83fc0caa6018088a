package unnamed;

public final class LongitudeSetting extends ConfigSetting {

	public LongitudeSetting() {
		name = "p_system.longitude";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.longitude", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.longitude", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.isBlank(value) ? null : DeviceConfigHelper.validateFloatRange(value, -180f, 180f);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Longitude";
	}
}
