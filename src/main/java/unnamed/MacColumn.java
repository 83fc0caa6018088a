/*
 * Exposes a hardware item's MAC address string as the mac column and sorts it with MacComparator2.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class MacColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "mac";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return ((HardwareItem)nd).mac;
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new MacComparator2(this);
	}
}
