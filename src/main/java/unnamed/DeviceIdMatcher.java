/*
 * Matches nodes whose device id equals the stored id. Each node passed must be a Device, or the
 * cast fails.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class DeviceIdMatcher implements NodeFilter {
	private int deviceId;

	DeviceIdMatcher(AlertsPanel alertsPanel, int id) {
		deviceId = id;
	}

	@Override
	public boolean matches(Node node) {
		return deviceId == ((Device) node).id;
	}
}
