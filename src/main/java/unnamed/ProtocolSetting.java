package unnamed;

public final class ProtocolSetting extends ConfigSetting {

	public ProtocolSetting() {
		name = "p_radio.1.ieee_mode";
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.ieee_mode", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.ieee_mode", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Protocol";
	}
}
