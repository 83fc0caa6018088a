/*
 * Int property holding a rate code from 0 to 6, shown as a RATE_NAMES entry while the device is
 * heartbeating, with the last text cached per code. parseRateName turns short multiplier names
 * into codes.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class MimoRateMode extends IntProperty {
	/**
	 * Display names indexed by rate code; RATE_VALUES holds the codes 0 to 6 in the same order.
	 */
	public static final String[] RATE_NAMES = new String[] {
			"1/4x (QPSK SISO)", "1x (QPSK SISO)", "2x (QPSK MIMO)",
			"4x (16QAM MIMO)", "6x (64QAM MIMO)", "8x (256QAM MIMO)",
			"10x (1024QAM MIMO)" };
	public static final Object[] RATE_VALUES = new Object[] { 0, 1, 2, 3, 4, 5, 6};
	

	public MimoRateMode() {
		super();
		// -1 marks the value as unset, and matches then reports no value.
		rawValue = -1;
	}

	/**
	 * Returns the code, not the multiplier: "4x" gives 3 and "10x" gives 6. The match ignores
	 * case, and any other text gives -1.
	 */
	public static int parseRateName(String name) {
		String s = name.toLowerCase();
		if (s.equals("0x")) {
			return 0;
		}
		if (s.equals("1x")) {
			return 1;
		}
		if (s.equals("2x")) {
			return 2;
		}
		if (s.equals("4x")) {
			return 3;
		}
		if (s.equals("6x")) {
			return 4;
		}
		if (s.equals("8x")) {
			return 5;
		}
		if (s.equals("10x")) {
			return 6;
		}
		return -1;
	}

	@Override
	public final DeviceProperty copy() {
		return new MimoRateMode();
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
		if (device.status == HardwareItem.STATUS_HEARTBEATING) {
			String mode = null;
			// The text is rebuilt only when the code changes. A code outside 0 to 6, such as -1,
			// gives "Undefined".
			if (cachedValue != rawValue) {
				mode = (rawValue < 0 || rawValue >= RATE_NAMES.length)
						|| RATE_NAMES[rawValue] == null ? "Undefined"
						: RATE_NAMES[rawValue];
				cachedText = mode;
				cachedValue = rawValue;
			}
			return cachedText;
		}
		return null;
	}

}
