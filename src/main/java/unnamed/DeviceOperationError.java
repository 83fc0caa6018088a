/*
 * Device errors for SSH, configuration download and file transfer failures. Each constructor picks
 * a message key and fills args with the values that message needs.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class DeviceOperationError extends DeviceError {

	public DeviceOperationError(Throwable e, Device n) {
		super(n, "unexpected_ssh_error");
		args = new Object[] { e.getMessage(), n.getNodeName() };
	}

	public DeviceOperationError(Device n) {
		super(n, "configuration_download_failed_error");
		args = new Object[] { n.getNodeName() };
	}

	/**
	 * The caller supplies both the message key and its arguments.
	 */
	public DeviceOperationError(Device n, String details, Object... args) {
		super(n, details);
		this.args = args;
	}

	public DeviceOperationError(String fileName, Device n) {
		super(n, "failed_to_transfer_file_error");
		args = new Object[] { fileName, n.getNodeName() };
	}

}
