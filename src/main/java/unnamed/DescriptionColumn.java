/*
 * Exposes a hardware item's description as a named column value and sorts it with
 * DescriptionComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class DescriptionColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "description";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return ((HardwareItem)nd).description;
	}

	/**
	 * An item counts as having this column only when its description is neither null nor empty.
	 */
	@Override
	public final boolean matches(Object nd)
	{
		return ((HardwareItem) nd).description != null && !((HardwareItem) nd).description.isEmpty();
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new DescriptionComparator(this);
	}
}
