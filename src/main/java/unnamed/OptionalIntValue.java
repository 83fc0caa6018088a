/*
 * Int property that counts as present only when rawValue is not -1 and the device is online.
 */
package unnamed;

public class OptionalIntValue extends SentinelIntProperty {
	@Override
	public final DeviceProperty copy() {
		return new OptionalIntValue();
	}

	@Override
	public final boolean matches(Object obj) {
		if ((rawValue == -1) || !device.isOnline()) {
			return false;
		}
		return true;
	}
}
