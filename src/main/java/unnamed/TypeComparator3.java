/*
 * Orders hardware items by ascending integer type code through Integer.compareTo, so type 2 sorts
 * before type 10.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class TypeComparator3 implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return Integer.valueOf(hardwareitem.type).compareTo(Integer.valueOf(hardwareitem1.type));
	}

	TypeComparator3(TypeColumn typecolumn)
	{

	}
}
