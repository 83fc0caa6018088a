/*
 * Holds a device's duplex mode as a one-byte code, 0 for full and 1 for half, and converts it to
 * and from text.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class DuplexProperty extends IntProperty
{

	/**
	 * DUPLEX_NAMES and DUPLEX_VALUES are parallel arrays: index i holds the name of code i.
	 */
	public static final String DUPLEX_NAMES[] = {
		"Full Duplex", "Half Duplex"
	};
	public static final Object DUPLEX_VALUES[] = {
		Integer.valueOf(0), Integer.valueOf(1)
	};

	public DuplexProperty()
	{
	}

	/**
	 * Parsing ignores case, so "HALF" gives 1 and "Full" gives 0; any other word, such as "auto",
	 * gives -1.
	 */
	public static int parseDuplex(String s)
	{
		s = s.toLowerCase();
		if(s.equals("half"))
			return 1;
		return !s.equals("full") ? -1 : 0;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		// Null, not text, while the device isn't heartbeating.
		if(device.status != HardwareItem.STATUS_HEARTBEATING)
			return null;
		// The text is rebuilt only when rawValue differs from the last value formatted.
		if(cachedValue != rawValue)
		{
			// Only 0 and 1 index DUPLEX_NAMES; any other value shows as Undefined.
			cachedText = rawValue >= 0 && rawValue < DuplexProperty.DUPLEX_NAMES.length && DuplexProperty.DUPLEX_NAMES[rawValue] != null ? DuplexProperty.DUPLEX_NAMES[rawValue] : "Undefined";
			cachedValue = rawValue;
		}
		return cachedText;
	}

	@Override
	public final boolean matches(Object nd)
	{
		// -1 is what parseDuplex returns for unknown text, so such a value never matches; offline
		// devices never match either.
		if(rawValue == -1 || !device.isOnline())
			return false;
		else
			return true;
	}

	@Override
	public final DeviceProperty copy()
	{
		return new DuplexProperty();
	}

}
