/*
 * Shows a device's sshPort as a column: the boxed int is the value and its decimal string the
 * text, so 22 shows as "22"; SshPortComparator sorts numerically, putting 22 before 2222.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class SshPortColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((Device) obj).sshPort);
	}

	@Override
	public final String getValueAsText(Object obj) {
		return String.valueOf(((Device) obj).sshPort);
	}

	@Override
	public final String getName() {
		return "sshPort";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new SshPortComparator(this);
	}
}
