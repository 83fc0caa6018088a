/*
 * Device error with the provisioning failure message key and the device's node name as its only
 * argument.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class ProvisioningError extends DeviceError {

	public ProvisioningError(Device n) {
		super(n, "failed_to_provision_device_error");
		args = new Object[] { n.getNodeName() };
	}

}
