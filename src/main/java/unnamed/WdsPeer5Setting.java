package unnamed;

public final class WdsPeer5Setting extends ConfigSetting {

	public WdsPeer5Setting() {
		name = "p_wireless.1.wds.5.peer";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.wds.5.peer", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.wds.5.peer", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.isBlank(value) ? null : DeviceConfigHelper.validateMacAddress(value);
	}

	@Override
	public final boolean isValid() {
		return owner.isSettingEnabled("wireless.1.wds.status");
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "wireless.1.wds.status" };
	}

	@Override
	public final String getLabel() {
		return "WDS Peer 5";
	}
}
