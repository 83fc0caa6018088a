/*
 * Shows a device's addedTime as a column: the raw int is the sort value, Clock.format with
 * DATE_TIME_FORMAT gives the displayed text, and DeviceAddedTimeComparator orders by the number.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class DeviceAddedTimeColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((Device) obj).addedTime);
	}

	@Override
	public final String getValueAsText(Object obj) {
		return Clock.format(((Device) obj).addedTime, Clock.DATE_TIME_FORMAT);
	}

	@Override
	public final String getName() {
		return "deviceAddedTime";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new DeviceAddedTimeComparator(this);
	}
}
