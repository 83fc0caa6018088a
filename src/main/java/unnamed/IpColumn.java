/*
 * Gives each hardware item's IP two forms: the numeric longIp as the sortable value and the ip
 * string as display text, with IpComparator2 for ordering.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class IpColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "ip";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return Long.valueOf(((HardwareItem)nd).longIp);
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		return ((HardwareItem)nd).ip;
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new IpComparator2(this);
	}
}
