package unnamed;

public final class AdminPhoneSetting extends ConfigSetting {

	public AdminPhoneSetting() {
		name = "p_system.contact.phone";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("system.contact.phone", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("system.contact.phone", value);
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
		return "Administrator Phone";
	}
}
