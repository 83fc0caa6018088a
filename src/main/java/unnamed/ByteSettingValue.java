package unnamed;

public class ByteSettingValue extends AbstractIntValue {
	@Override
	public final void writeValue(ByteBuffer2 dw) {
		// 255 is treated as "not set" and is written as 0 instead.
		if (rawValue != 255) {
			dw.writeByte(rawValue);
		} else {
			dw.writeByte(0);
		}
	}

	@Override
	public final DeviceProperty copy() {
		return new ByteSettingValue();
	}

	@Override
	public final boolean matches(Object obj) {
		// A raw value of 255 means unset, so it never matches.
		if ((rawValue == 255) || !device.isOnline()) {
			return false;
		}
		return true;
	}

	@Override
	public final void advanceTo(int value) {
		// While unset, only the time moves on and no average is computed from 255.
		if (rawValue != 255) {
			super.advanceTo(value);
			return;
		}
		lastTime = value;
	}
}
