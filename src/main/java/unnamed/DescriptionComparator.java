/*
 * Orders hardware items by their description field through Node.nullSafeCompareStringsNoCase, the
 * same helper used for hostname and MAC ordering.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

final class DescriptionComparator implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return Node.nullSafeCompareStringsNoCase(hardwareitem.description, hardwareitem1.description);
	}

	DescriptionComparator(DescriptionColumn descriptioncolumn)
	{

	}
}
