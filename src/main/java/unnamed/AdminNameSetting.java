package unnamed;

public final class AdminNameSetting extends ConfigSetting {

	public AdminNameSetting() {
		name = "p_users.1.name";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("users.1.name", "ubnt");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("users.1.name", value);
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
		return "Administrator Name";
	}
}
