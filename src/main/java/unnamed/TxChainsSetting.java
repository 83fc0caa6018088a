package unnamed;

public final class TxChainsSetting extends ConfigSetting {

	public TxChainsSetting() {
		name = "p_radio.1.txchainmask";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.txchainmask", "3");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.txchainmask", value);
	}

	@Override
	public final String getTooltip(String value) {
		return DeviceConfigHelper.validateIntRange(value, 1, 3);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "TX Chains";
	}
}
