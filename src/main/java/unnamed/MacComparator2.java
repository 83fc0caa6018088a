/*
 * Orders hardware items by their mac field using Node.nullSafeCompareStringsNoCase, the same
 * helper the description and hostname comparators use.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

final class MacComparator2 implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return Node.nullSafeCompareStringsNoCase(hardwareitem.mac, hardwareitem1.mac);
	}

	MacComparator2(MacColumn maccolumn)
	{

	}
}
