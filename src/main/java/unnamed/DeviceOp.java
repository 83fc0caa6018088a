/*
 * One queued action paired with the device it targets.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class DeviceOp {
	public Runnable action;
	public Device device;
}
