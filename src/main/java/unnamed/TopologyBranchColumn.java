/*
 * Uses the parent's node name as the topology branch column; getValue gives null without a parent,
 * while the text gives "xyz". Sorting uses ParentIdComparator, so the order follows parentId
 * numbers rather than the names shown.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class TopologyBranchColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "topologyBranch";
	}

	@Override
	public final Object getValue(Object nd)
	{
		HardwareItem hardwareitem;
		return (hardwareitem = (HardwareItem)nd).parent != null ? hardwareitem.parent.getNodeName() : null;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		HardwareItem hardwareitem;
		return (hardwareitem = (HardwareItem)nd).parent != null ? hardwareitem.parent.getNodeName() : "xyz";
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new ParentIdComparator(this);
	}
}
