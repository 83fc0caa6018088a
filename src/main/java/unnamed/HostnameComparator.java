/*
 * Orders hardware items by their hostname field, handing both strings to
 * Node.nullSafeCompareStringsNoCase rather than comparing them directly.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

final class HostnameComparator implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return Node.nullSafeCompareStringsNoCase(hardwareitem.hostname, hardwareitem1.hostname);
	}

	HostnameComparator(HostnameColumn hostnamecolumn)
	{

	}
}
