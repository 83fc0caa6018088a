/*
 * Exposes a hardware item's node name as the device tag column and sorts it with
 * DeviceTagComparator2.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class DeviceTagColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "deviceTag";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return ((HardwareItem)nd).getNodeName();
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new DeviceTagComparator2(this);
	}
}
