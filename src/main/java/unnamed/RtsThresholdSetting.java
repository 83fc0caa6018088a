package unnamed;

public final class RtsThresholdSetting extends ConfigSetting {

	public RtsThresholdSetting() {
		name = "p_radio.1.rts";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.rts", "off");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.rts", value);
	}

	@Override
	public final String getTooltip(String value) {
		return value.equals("off") ? null : DeviceConfigHelper.validateIntRange(value, 0, 2346);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "RTS Threshold";
	}
}
