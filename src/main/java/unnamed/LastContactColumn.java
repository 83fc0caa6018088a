/*
 * Shows how long ago a device last sent a heartbeat, using getTimeSinceHeartbeat as the sort value
 * and LastContactComparator for ordering.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class LastContactColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "lastContactTime";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return ((Device)nd).getTimeSinceHeartbeat();
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		Device device;
		// Text is empty unless the status check passes, a TCP heartbeat was recorded (not -1) and
		// the elapsed time isn't Clock.NO_TIME; otherwise it reads as a formatted duration
		// followed by " ago".
		if((device = (Device)nd).isOnlineOrOfflineStatus())
		{
			if(device.lastTcpHeartbeatTime == -1)
				return "";
			int i;
			if((i = device.getTimeSinceHeartbeat()) == Clock.NO_TIME)
				return "";
			else
				return SubUnitFormatter.formatDuration(i) + " ago";
		} else
		{
			return "";
		}
	}

	@Override
	public final boolean matches(Object nd)
	{
		return ((Device)nd).isOnlineOrOffline();
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new LastContactComparator(this);
	}
}
