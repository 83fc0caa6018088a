package unnamed;

public final class DeviceTagSetting extends ConfigSetting {

	public DeviceTagSetting() {
		name = "p_system.tag";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.tag", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.tag", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateLength(value, "", 0, 32);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Device Tag";
	}
}
