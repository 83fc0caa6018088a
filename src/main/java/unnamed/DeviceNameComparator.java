/*
 * Orders two Device objects by comparing their MAC strings in natural String order.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class DeviceNameComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		Device d1 = (Device) o1;
		Device d2 = (Device) o2;
		return d1.getMac().compareTo(d2.getMac());
	}
	
}
