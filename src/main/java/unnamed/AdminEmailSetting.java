package unnamed;

public final class AdminEmailSetting extends ConfigSetting {

	public AdminEmailSetting() {
		name = "p_system.contact.email";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.contact.email", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.contact.email", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateLength(value, "", 0, 64);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Administrator Email";
	}
}
