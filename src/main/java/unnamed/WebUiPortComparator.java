/*
 * Orders hardware items by ascending web UI port through Integer.compareTo, so port 443 sorts
 * before port 8080.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

final class WebUiPortComparator implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		HardwareItem hardwareitem = (HardwareItem)obj;
		HardwareItem hardwareitem1 = (HardwareItem)obj1;
		return Integer.valueOf(hardwareitem.webUiPort).compareTo(Integer.valueOf(hardwareitem1.webUiPort));
	}

	WebUiPortComparator(WebUiPortColumn webuiportcolumn)
	{

	}
}
