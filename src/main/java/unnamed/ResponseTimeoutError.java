/*
 * Device error for a response timeout, with the device's node name as the single message argument.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class ResponseTimeoutError extends DeviceError {

	public ResponseTimeoutError(Device n) {
		super(n, "response_from_device_timeout_error");
		args = new Object[] { n.getNodeName() };
	}

}
