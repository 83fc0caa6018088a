package unnamed;

public final class BeaconIntervalSetting extends ConfigSetting {

	public BeaconIntervalSetting() {
		name = "p_wireless.1.beacon_interval";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.beacon_interval", "100");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.beacon_interval", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 20, 1000);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Beacon Interval";
	}
}
