/*
 * Orders hardware items by numeric parentId, so items sharing a parent sit next to each other in a
 * sorted list.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class ParentIdComparator implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return Integer.valueOf(hardwareitem.parentId).compareTo(Integer.valueOf(hardwareitem1.parentId));
	}

	ParentIdComparator(TopologyBranchColumn topologybranchcolumn)
	{

	}
}
