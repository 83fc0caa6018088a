package unnamed;

public final class AdminPasswordSetting extends ConfigSetting {

	public AdminPasswordSetting() {
		name = "p_users.1.password";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("users.1.password", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("users.1.password", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validatePassword(value);
	}

	@Override
	public final boolean isCheckbox() {
		return true;
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Administrator Password";
	}
}
