package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class IpComparator2 implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		// Compared with > and != rather than by subtracting, so a large gap between the two longs
		// cannot overflow the int result.
		long l = hardwareitem.longIp;
		long l1 = hardwareitem1.longIp;
		if(l > l1)
			return 1;
		return l != l1 ? -1 : 0;
	}

	IpComparator2(IpColumn ipcolumn)
	{

	}
}
