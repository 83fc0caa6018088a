/*
 * Makes a device save its configuration, or run the restore command when its pending config is a
 * restore, and treats any non-zero exit as an upload error. The CommandRunner is released in all
 * cases.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class SoftRestartTask extends DeviceTask {
	public static void softRestart(CommChannel dr) {
		Device device = dr.getDevice();
		
		CommandRunner commandRunner = new CommandRunner(device, dr.getCommand());
		
		try {
			StringBuilder output = new StringBuilder();
			String saveCommand;
			// A null pendingConfig falls back to the plain save command.
			if(device.pendingConfig != null && device.pendingConfig.isRestore()) {
				saveCommand = AirControlServer.restoreCommand;
			} else {
				saveCommand = AirControlServer.saveConfigCommand;
			}
			
			int status = commandRunner.execute(saveCommand, output, 20000);
			// A non-zero exit fails the upload, so callers do not see it as saved or restored.
			if(status != 0) {
				Loggers2.serverLog.debug("softrestart command: \'" 
						+ saveCommand + "\' returned non-zero exit code " + status);
				throw new DeviceOperationError(device, "configuration_upload_error");
			}

			// Reached only on exit code 0, so the logged status is always 0 here.
			Loggers2.serverLog.debug("finished softrestart script \'" 
					+ saveCommand + "\' (exit code=" + status + ") full output: [" 
					+ output.toString() + "]");
		} finally {
			commandRunner.release();
		}

	}
}
