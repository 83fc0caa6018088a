package unnamed;

public final class DeviceNameSetting extends ConfigSetting {

	public DeviceNameSetting() {
		name = "p_resolv.host.1.name";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("resolv.host.1.name", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("resolv.host.1.name", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateName(value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Device Name";
	}
}
