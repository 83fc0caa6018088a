/*
 * Tracks segment keys already requested for a device, and whether its segments have arrived.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class DeviceStats {
	public Set<Long> timestamps = new HashSet<Long>();
	public boolean dirty;
}
