/*
 * Int property for a device operation mode with codes 0 to 3 (Master, Slave, Reset, Spectral). It
 * is shown by name only while the device is heartbeating, with the last text cached per code.
 * parseModeName maps names back to codes, ignoring case: "SLAVE" gives 1, and an unknown name
 * gives -1.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class OperationMode extends IntProperty {
	public static final String[] MODE_NAMES = new String[] { "Master", "Slave",
			"Reset", "Spectral" };

	public static final Object[] MODE_VALUES = new Object[] { 0, 1, 2, 3};
	
	public static int parseModeName(String name) {
		String modeName = name.toLowerCase();
		if (modeName.equals("master")) {
			return 0;
		}
		if (modeName.equals("slave")) {
			return 1;
		}
		if (modeName.equals("reset")) {
			return 2;
		}
		if (modeName.equals("spectral")) {
			return 3;
		}
		return -1;
	}

	public IntProperty newInstance() {
		return new OperationMode();
	}

	@Override
	public boolean matches(Object obj) {
		if ((rawValue == -1) || !device.isOnline()) {
			return false;
		}
		return true;
	}

	@Override
	public final String getValueAsText(Object obj) {
		String mode = null;
		if (device.status == HardwareItem.STATUS_HEARTBEATING) {
			if (cachedValue != rawValue) {
				// rawValue outside 0 to 3 (such as -1) gives "Undefined".
				mode = (rawValue < 0 || rawValue >= MODE_NAMES.length
						|| MODE_NAMES[rawValue] == null) ? "Undefined"
						: MODE_NAMES[rawValue];
				cachedText = mode;
				cachedValue = rawValue;
			}
			return cachedText;
		}
		return null;
	}

	@Override
	public DeviceProperty copy() {
		// copy delegates to newInstance, so a subclass that overrides newInstance copies as its
		// own type.
		return newInstance();
	}

}
