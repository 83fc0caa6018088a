package unnamed;

/** The device's product name, shown but not written to the configuration. */
public final class DeviceModelSetting extends ConfigSetting {

	public DeviceModelSetting() {
		name = "p_device.model";
	}

	@Override
	public final String getCurrentValue() {
		return owner.device.getProduct();
	}

	@Override
	public final void setValue(String value) {
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final String getLabel() {
		return "Device Model";
	}
}
