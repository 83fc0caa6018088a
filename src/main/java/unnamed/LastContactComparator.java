/*
 * Orders devices by time since their last heartbeat, smallest first, so the most recently
 * heard-from device leads an ascending sort.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class LastContactComparator implements Comparator
{

	@Override
	public final int compare(Object obj, Object obj1)
	{
		Device device = (Device)obj;
		Device device1 = (Device)obj1;
		return Integer.valueOf(device.getTimeSinceHeartbeat()).compareTo(Integer.valueOf(device1.getTimeSinceHeartbeat()));
	}

	LastContactComparator(LastContactColumn lastcontactcolumn)
	{

	}
}
