/*
 * Orders devices by their lanSpeed property: devices without the property come first, then those
 * whose property doesn't match, then matching ones by the position of their code in SPEED_VALUES.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class LinkSpeedComparator implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		Device device = (Device)obj;
		Device device1 = (Device)obj1;
		DeviceProperty deviceproperty = (DeviceProperty)device.allProps.get(DeviceMetaFields.lanSpeed.name);
		DeviceProperty deviceproperty1 = (DeviceProperty)device1.allProps.get(DeviceMetaFields.lanSpeed.name);
		if(deviceproperty == null)
			return deviceproperty1 != null ? -1 : 0;
		if(deviceproperty1 == null)
			return 1;
		if(!deviceproperty.matches(device))
			return !deviceproperty1.matches(device1) ? 0 : -1;
		if(!deviceproperty1.matches(device1))
			return 1;
		// Position, not the raw code, decides: 36 (100Mbps-Full, index 3) sorts before 24
		// (1000Mbps-Half, index 4) even though 36 is larger.
		if(speedIndex(deviceproperty.rawValue) > speedIndex(deviceproperty1.rawValue))
			return 1;
		return speedIndex(deviceproperty.rawValue) >= speedIndex(deviceproperty1.rawValue) ? 0 : -1;
	}

	// position of the speed code in SPEED_VALUES, or the array length if absent
	private static int speedIndex(int i)
	{
		int j = 0;
		Object aobj[] = LinkSpeedProperty.SPEED_VALUES;
		int k = LinkSpeedProperty.SPEED_VALUES.length;
		for(int l = 0; l < k; l++)
		{
			Object obj;
			if(i == ((Integer)(obj = aobj[l])).intValue())
				return j;
			j++;
		}

		// A code absent from the list, such as 1, gets index 6 and sorts after every known speed.
		return j;
	}

	public LinkSpeedComparator(LinkSpeedProperty linkspeedproperty)
	{

	}
}
