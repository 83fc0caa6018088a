package unnamed;

public final class FragThresholdSetting extends ConfigSetting {

	public FragThresholdSetting() {
		name = "p_radio.1.frag";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.frag", "off");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.frag", value);
	}

	@Override
	public final String getTooltip(String value) {
		return value.equals("off") ? null : DeviceConfigHelper.validateIntRange(value, 256, 2346);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Fragmentation Threshold";
	}
}
