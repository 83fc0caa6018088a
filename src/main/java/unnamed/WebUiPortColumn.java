/*
 * Exposes a hardware item's web UI port number as a boxed Integer column value, ordered
 * numerically by WebUiPortComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class WebUiPortColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "webUiPort";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return Integer.valueOf(((HardwareItem)nd).webUiPort);
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new WebUiPortComparator(this);
	}
}
