package unnamed;

public final class LatitudeSetting extends ConfigSetting {

	public LatitudeSetting() {
		name = "p_system.latitude";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.latitude", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.latitude", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.isBlank(value) ? null : DeviceConfigHelper.validateFloatRange(value, -90f, 90f);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Latitude";
	}
}
