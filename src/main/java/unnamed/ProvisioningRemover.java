/*
 * Undoes MCA provisioning on a device over the channel's command connection, aimed at the server
 * URL stored on the device during provisioning. It first stops reporting to that URL, then removes
 * the provisioning entry and kills mcad. A non-zero exit from either step is logged as a warning
 * and does not stop the next step. The runner is closed in all cases, and the method returns null.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

/**
 * Removes MCA provisioning from a device.
 */
public final class ProvisioningRemover extends DeviceTask
{
    public static Object removeProvisioning(CommChannel chan) {
        Device device = chan.getDevice();
        Loggers2.serverLog.debug("removing provisioning from device " + device.getNodeName());
        CommandRunner runner = new CommandRunner(device, chan.getCommand());

        try {
            StringBuilder result = new StringBuilder();
            String stopServerCmd = "rm -rf /tmp/ac2_fwupdate.bin;";
            // The leftover firmware upload file is deleted in the same shell command before
            // mca-ctrl stops reporting.
            stopServerCmd = stopServerCmd + McaProvisioner.prepareCommand(McaProvisioner.prepareCommand("mca-ctrl", device), device);
            stopServerCmd = stopServerCmd + " -t stop -s " + device.getUsedServerUrl();
            if (runner.execute(stopServerCmd, 20000) != 0) {
                Loggers2.serverLog.debug("WARNING:: failed to stop MCA reporting for device " + device.getNodeName());
            }

            Loggers2.serverLog.debug("heartbeats stopped ok");
            StringBuilder output = new StringBuilder();
            String command = McaProvisioner.prepareCommand("mca-provision-rm", device) + " " + device.getUsedServerUrl() + "; killall -9 mcad";
            int exitCode = runner.execute(command, output, 20000);
            if (exitCode != 0) {
                Loggers2.serverLog.debug("WARNING:: failed to remove MCA-provisioning for device " + device.getNodeName());
            }
        } finally {
            runner.close();
        }

        return null;
    }
}
