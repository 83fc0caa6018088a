/*
 * Orders hardware items by node name with String.compareTo, which is case-sensitive, so "Zeta"
 * sorts before "alpha".
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class DeviceTagComparator2 implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return hardwareitem.getNodeName().compareTo(hardwareitem1.getNodeName());
	}

	DeviceTagComparator2(DeviceTagColumn devicetagcolumn)
	{

	}
}
