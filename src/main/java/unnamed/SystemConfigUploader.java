/*
 * Uploads the payload of a SystemConfigData to /tmp/system.cfg on the channel's device, and closes
 * the command runner even if the upload fails.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

/**
 * Uploads a system configuration file to a device.
 */
public final class SystemConfigUploader extends DeviceTask
{		
	public static void uploadSystemConfig(CommChannel chan, SystemConfigData localConfig) {
		
		
		Device device = chan.getDevice();
		
		CommandRunner runner = new CommandRunner(device, chan.getCommand());
		try {
			
			runner.upload(localConfig.payload, "/tmp/system.cfg");
			
		} finally {
			runner.close();
		}
	}
}
