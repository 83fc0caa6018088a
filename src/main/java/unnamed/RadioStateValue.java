/*
 * Holds a radio state code and shows it by name only while the device is heartbeating, returning
 * null otherwise. The last code and its text are cached so a repeated code skips the lookup.
 * matches reports a value only when the code is set (not -1) and the device is online.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

/**
 * Device radio state held as an int code; each code indexes STATE_NAMES, and STATE_VALUES lists the
 * same codes in the same order.
 */
public class RadioStateValue extends IntProperty {

	public static final String[] STATE_NAMES = new String[] { "reset", "syncing", "getfreq", "gpssync",
			"beaconing", "registering", "operational", "txon",
			"radar_detected", "calibrating", "listening", "enabling",
			"analyzing", "testmode", "rxoff" };
	
	public static final Object[] STATE_VALUES = new Object[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};  

	@Override
	public final DeviceProperty copy() {
		return new RadioStateValue();
	}

	/**
	 * Case-insensitive lookup of a state name; returns -1 for any name not in STATE_NAMES.
	 */
	public static int parseStateName(String name) {
		// Lowercasing first makes "OPERATIONAL" and "operational" both return 6.
		String stateName = name.toLowerCase();
		if (stateName.equals("reset")) {
			return 0;
		}
		if (stateName.equals("syncing")) {
			return 1;
		}
		if (stateName.equals("getfreq")) {
			return 2;
		}
		if (stateName.equals("gpssync")) {
			return 3;
		}
		if (stateName.equals("beaconing")) {
			return 4;
		}
		if (stateName.equals("registering")) {
			return 5;
		}
		if (stateName.equals("operational")) {
			return 6;
		}
		if (stateName.equals("txon")) {
			return 7;
		}
		if (stateName.equals("radar_detected")) {
			return 8;
		}
		if (stateName.equals("calibrating")) {
			return 9;
		}
		if (stateName.equals("listening")) {
			return 10;
		}
		if (stateName.equals("enabling")) {
			return 11;
		}
		if (stateName.equals("analyzing")) {
			return 12;
		}
		if (stateName.equals("testmode")) {
			return 13;
		}
		if (stateName.equals("rxoff")) {
			return 14;
		}
		return -1;
	}

	@Override
	public final boolean matches(Object obj) {
		if ((rawValue == -1) || !device.isOnline()) {
			return false;
		}
		return true;
	}

	@Override
	public final String getValueAsText(Object obj) {
		String state = null;
		if (device.status == HardwareItem.STATUS_HEARTBEATING) {
			if (cachedValue != rawValue) {
				// Code 6 gives "operational", while 15 or a negative code gives "Undefined"
				// instead of indexing out of range.
				state = (rawValue >= 0 && rawValue < STATE_NAMES.length && STATE_NAMES[rawValue] != null) ? STATE_NAMES[rawValue]
						: "Undefined";
				cachedText = state;
				cachedValue = rawValue;
			}
			// When the code has not changed, the previously cached text is returned unchanged.
			state = cachedText;
		}
		return state;
	}
}
