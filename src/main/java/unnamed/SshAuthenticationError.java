/*
 * Device error for SSH authentication failure; it sets no message arguments.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class SshAuthenticationError extends DeviceError {

	public SshAuthenticationError(Device n) {
		super(n, "ssh_authentication_error");
	}

}
