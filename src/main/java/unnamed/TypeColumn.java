/*
 * Exposes a hardware item's integer type code as the type column, boxed as an Integer and sorted
 * with TypeComparator3.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class TypeColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "type";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return Integer.valueOf(((HardwareItem) nd).type);
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new TypeComparator3(this);
	}
}
