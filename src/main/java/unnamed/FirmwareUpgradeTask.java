/*
 * Runs a firmware upgrade on a device over its command channel through a CommandRunner that is
 * released whatever the outcome. Unmanaged devices are first probed with `which`, and if the
 * helper is absent a shell script is uploaded to /tmp and made executable. The helper is then run
 * on /tmp/ac2_fwupdate.bin with the request's int as second argument, and a positive exit status
 * deletes that file and raises a DeviceError.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class FirmwareUpgradeTask extends DeviceTask {
	public static void runFirmwareUpdate(CommChannel request, FirmwareRequest params) {
		Device device = request.getDevice();
		CommandRunner e = new CommandRunner(device, request.getCommand());
		
		try {
			Loggers2.serverLog.debug("executing fwupdate...");
			StringBuilder out = new StringBuilder();
			String fwupdateCommand = "mca-fwupdate";
			
			if(!e.getDevice().isManaged()) {
				StringBuilder should_exit = new StringBuilder();
				// should_exit only collects the probe's output, which ends up in the error if the
				// later chmod fails.
				int n = e.execute("which mca-fwupdate", should_exit, 20000);
				if(n == 1) {
					// mca-fwupdate is missing on the device, upload our own copy of the script
					fwupdateCommand = "/tmp/mca-fwupdate";
					// The uploaded script takes a lock file, moves the firmware to
					// /tmp/fwupdate.bin and checks it with fwupdate -c; on failure it moves the
					// file back, drops the lock and exits 254, otherwise it waits the delay and
					// runs fwupdate -m. Exits 255, 253 and 252 mean no argument, firmware path
					// already present and lock present.
					e.upload(("#!/bin/sh\n" + 
							"\n" + 
							"FWPATH=/tmp/fwupdate.bin\n" + 
							"FWUPDATE=/sbin/fwupdate\n" + 
							"FWCHECK=\"$FWUPDATE -c\"\n" + 
							"FWUPGRADE=\"$FWUPDATE -m\"\n" + 
							"LOCKFILE=/tmp/.mca-fwupdate.lock\n" + 
							"\n" + 
							"usage() {\n" + 
							"        echo \"$0 <firmware file> [<delay>]\"\n" + 
							"        exit\n" + 
							"}\n" + 
							"\n" + 
							"if [ $# -lt 1 ]; then\n" + 
							"        usage\n" + 
							"        exit 255\n" + 
							"fi\n" + 
							"\n" + 
							"FWFILE=$1\n" + 
							"DELAY=1\n" + 
							"\n" + 
							"if [ $# -gt 1 ]; then\n" + 
							"        TESTINT=$(echo $2 | sed 's/[0-9]//g')\n" + 
							"        if [ \".$TESTINT\" == \".\" ]; then\n" + 
							"                DELAY=$2\n" + 
							"        else\n" + 
							"                echo \"Invalid delay value, defaulting to $DELAY seconds\"\n" + 
							"        fi\n" + 
							"fi\n" + 
							"\n" + 
							"if [ -f $FWPATH ]; then\n" + 
							"        echo \"$FWPATH is already present, cannot continue\"\n" + 
							"        exit 253\n" + 
							"fi\n" + 
							"\n" + 
							"if [ -f $LOCKFILE ]; then\n" + 
							"        echo \"$LOCKFILE is present, cannot continue\"\n" + 
							"        exit 252\n" + 
							"fi\n" + 
							"\n" + 
							"touch $LOCKFILE\n" + 
							"\n" + 
							"mv $FWFILE $FWPATH\n" + 
							"${FWCHECK}\n" + 
							"RC=$?\n" + 
							"\n" + 
							"if [ \"$RC\" != \"0\" ]; then\n" + 
							"        echo \"Invalid firmware file\"\n" + 
							"        mv $FWPATH $FWFILE\n" + 
							"        rm -f $LOCKFILE\n" + 
							"        exit 254\n" + 
							"fi\n" + 
							"\n" + 
							"UPGRADE_TIME=320\n" + 
							"\n" + 
							"if [ -f /etc/board.info ]; then\n" + 
							"        UPGRADE_TIME=$(grep ^board.upgrade /etc/board.info | cut -d = -f 2)\n" + 
							"fi\n" + 
							"\n" + 
							"echo \"Estimated upgrade time: $UPGRADE_TIME s\"\n" + 
							"echo \"Launching firmware upgrade in $DELAY seconds...\"\n" + 
							"sleep $DELAY\n" + 
							"$FWUPGRADE").getBytes(), fwupdateCommand);
					// Without the execute bit the later call to /tmp/mca-fwupdate could not run,
					// so any positive chmod status stops here.
					n = e.execute("chmod +x " + fwupdateCommand, should_exit, 20000);
					if(n > 0) {
						throw new DeviceError(e.getDevice(), "failed_uploading_mca_fwupdate_script_with_status", 
						        n, should_exit.toString());
					}
				}
			}
			
			// With the uploaded script the second argument is the delay: a value of digits only is
			// used as seconds, anything else falls back to 1, e.g. 5 waits five seconds but -5
			// waits one.
			int n = e.execute(fwupdateCommand + " /tmp/ac2_fwupdate.bin " + params.firmwareName, out, 20000);
			String s = "fwupdate on " + device + " returned " + n + " out " + out;
			Loggers2.serverLog.debug(s);
			if(n > 0) {
				// A failed run removes the uploaded firmware before the error is raised; this
				// command's output is not collected.
				e.execute("rm -rf /tmp/ac2_fwupdate.bin", null, 20000);
				throw new DeviceError(device, "firmware_activation_failed_with_status", n, out.toString());
			}
		} catch(DeviceError error) {
			throw error;
		} finally {
			// Runs on success and on every error, so the runner is released in each case.
			e.release();
		}

	}
}
