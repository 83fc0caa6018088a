/*
 * Exposes a hardware item's hostname as the hostname column and sorts it with HostnameComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class HostnameColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "hostname";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return ((HardwareItem)nd).hostname;
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new HostnameComparator(this);
	}
}
