/*
 * Callbacks for found devices, scan progress and polled cancellation during discovery.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public interface DiscoveryListener {

	public void onDeviceFound(Device device);
	public void onUpdate();
	public boolean isCancelled();

}
