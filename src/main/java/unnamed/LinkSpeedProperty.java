/*
 * Holds a device's link speed and duplex as a one-byte code, converting between the six known
 * codes and their names, and sorts with LinkSpeedComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public class LinkSpeedProperty extends IntProperty
{

	/**
	 * SPEED_NAMES and SPEED_VALUES are parallel, index i naming code i, and LinkSpeedComparator
	 * ranks speeds by this order.
	 */
	public static final String SPEED_NAMES[] = {
		"10Mbps-Half", "10Mbps-Full", "100Mbps-Half", "100Mbps-Full", "1000Mbps-Half", "1000Mbps-Full"
	};
	public static final Object SPEED_VALUES[] = {
		Integer.valueOf(18), Integer.valueOf(34), Integer.valueOf(20), Integer.valueOf(36), Integer.valueOf(24), Integer.valueOf(40)
	};

	public LinkSpeedProperty()
	{
	}

	/**
	 * Matching is exact and case-sensitive; any other string, including "1000mbps-full", returns
	 * 1, a code that matches rejects.
	 */
	public static int parseSpeed(String s)
	{
		if(s.equals("10Mbps-Full"))
			return 34;
		if(s.equals("100Mbps-Full"))
			return 36;
		if(s.equals("1000Mbps-Full"))
			return 40;
		if(s.equals("10Mbps-Half"))
			return 18;
		if(s.equals("100Mbps-Half"))
			return 20;
		return !s.equals("1000Mbps-Half") ? 1 : 24;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		if(device.status != HardwareItem.STATUS_HEARTBEATING)
			return null;
		// Cached until rawValue changes; an unknown code gives empty text rather than null.
		if(cachedValue != rawValue)
		{
			String s = "";
			switch(rawValue)
			{
			case 18: // '\022'
				s = "10Mbps-Half";
				break;

			case 34: // '"'
				s = "10Mbps-Full";
				break;

			case 20: // '\024'
				s = "100Mbps-Half";
				break;

			case 36: // '$'
				s = "100Mbps-Full";
				break;

			case 24: // '\030'
				s = "1000Mbps-Half";
				break;

			case 40: // '('
				s = "1000Mbps-Full";
				break;
			}
			cachedText = s;
			cachedValue = rawValue;
		}
		return cachedText;
	}

	@Override
	public final boolean matches(Object nd)
	{
		// 1 is what parseSpeed returns for unrecognized text, so that code never matches; offline
		// devices never match either.
		if(rawValue == 1 || !device.isOnline())
			return false;
		else
			return true;
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new LinkSpeedComparator(this);
	}

	@Override
	public final DeviceProperty copy()
	{
		return new LinkSpeedProperty();
	}

}
