package unnamed;

public final class BssidSetting extends ConfigSetting {

	public BssidSetting() {
		name = "p_wireless.1.ap";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.ap", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.ap", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.isBlank(value) ? null : DeviceConfigHelper.validateMacAddress(value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Lock to AP MAC";
	}
}
