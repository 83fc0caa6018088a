/*
 * Orders devices by sshPort, lowest first, comparing boxed Integers so the result is -1, 0 or 1.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class SshPortComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		return Integer.valueOf(device.sshPort).compareTo(
				Integer.valueOf(device1.sshPort));
	}

	SshPortComparator(SshPortColumn sshportcolumn) {
	}
}
