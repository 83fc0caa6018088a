/*
 * Sets up and inspects MCA reporting on a device by running shell commands over the channel's
 * command connection. provision checks that the device can reach the server's report page and
 * removes any earlier /AC2/report servers. It then uploads the identity file, runs mca-provision,
 * restarts mcad and connects with a new random key that is also stored on the command channel.
 * Finally the config's monitored fields are attached to the device, and one mca-status output is
 * applied as heartbeat data. Each command in this file has a 20 second timeout, except the
 * reachability test, which gets 60 seconds.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Sets up MCA provisioning on a device so that it sends its heartbeats to the server.
 */
public final class McaProvisioner extends DeviceTask
{
    /**
     * One command prints the board's hardware address on the first line and then the provisioning
     * list. The result is true only when the command exits 0, id appears anywhere in the output
     * and the formatted first line equals hwaddr; a null id gives false.
     */
    public static boolean matchesBoardHwAddr(CommandRunner runner, String id, String hwaddr) {
        StringBuilder output = new StringBuilder();
        int exitCode = runner.execute("grep board.hwaddr /etc/board.info | cut -d= -f 2;mca-provision-list", output, 20000);

        if (exitCode == 0) {
            int lnidx = output.indexOf("\n");
            // When the output has no newline, an empty string is formatted instead of the whole
            // text.
            String received = DeviceConfigHelper.formatMac(lnidx >= 0 ? output.substring(0, lnidx) : "");
            if (id != null && output.indexOf(id) != -1) {
                return received.equals(hwaddr);
            }
        }

        return false;
    }

    /**
     * Returns commandLine as passed in, and callers append their arguments to it.
     */
    public static String prepareCommand(String commandLine, Device device) {
        PlatformCatalogHolder.getInstance();
        if (AirControlServer.verboseStartup) {
            device.getPlatform();
        }

        return commandLine;
    }

    /**
     * Expects each matching line to hold a URL that starts at the first "http" and ends before the
     * next space. For each such URL it stops reporting, removes the provisioning entry and sends
     * mcad a hangup, then pauses one second before the next entry.
     */
    private static void stopReportingServers(CommandRunner runner) {
        Device device = runner.getDevice();
        StringBuilder output = new StringBuilder();
        // The leftover firmware upload file is deleted in the same shell command before the list
        // is printed.
        runner.execute("rm -rf /tmp/ac2_fwupdate.bin;" + prepareCommand("mca-provision-list", device), output, 20000);
        StringTokenizer st = new StringTokenizer(output.toString(), "\r\n");

        while(st.hasMoreTokens()) {
            String serverInfo = st.nextToken();
            if (serverInfo.indexOf("/AC2/report") != -1) {
                int httpPos = serverInfo.indexOf("http");
                int spacePos = serverInfo.indexOf(" ", httpPos);
                String url = serverInfo.substring(httpPos, spacePos);
                runner.execute(prepareCommand("mca-ctrl", device) + " -t stop -s " + url, new StringBuilder(), 20000);
                StringBuilder rmOutput = new StringBuilder();
                runner.execute(prepareCommand("mca-provision-rm", device) + " " + url + "; killall -1 mcad", rmOutput, 20000);

                try {
                    Thread.sleep(1000L);
                } catch (Throwable t) {
                    // Clears the interrupt flag so the loop goes on to the next entry.
                    Thread.interrupted();
                }
            }
        }

    }

    private static void refreshMonitoredStatus(Device device, CommandRunner runner, ProvisioningConfig config) {
        // Each field gets its registry entry by id before the list is attached to the device and
        // the monitored values are created.
        Iterator<MonitoredField> fields = config.monitoredFields.iterator();

        while(fields.hasNext()) {
            MonitoredField mf = fields.next();
            mf.tagged = TaggedFieldRegistry.getField(mf.id);
        }

        device.monitoredFields = config.monitoredFields;
        device.setSubscriptionId(config.sessionId);
        device.createMonitoredValues();
        device.refreshProps(); // under their keys, as the list, REST's uptime and the reboot check read them
        StringBuilder statusRes = new StringBuilder();
        int status = runner.execute("mca-status", statusRes, 20000);
        Loggers2.serverLog.debug("mca-status on " + device.getNodeName() + " returned " + status);
        // The raw mca-status text is kept on the config and applied to the device as heartbeat
        // data; the exit status is only logged.
        config.statusOutput = statusRes.toString().getBytes();
        HeartbeatServlet.applyHeartbeatData(config.statusOutput, device);
    }

    public final void provision(CommChannel chan, ProvisioningConfig config) {
        Device device = chan.getDevice();
        CommandRunner runner = new CommandRunner(device, chan.getCommand());

        try {
            // resolveServerAddress gives {host, port}, and port must parse as an integer or
            // Integer.valueOf throws before anything changes on the device.
            String[] hostAndPort = device.resolveServerAddress(chan.getCommand(), runner);
            String host = hostAndPort[0];
            String port = hostAndPort[1];
            String serverUrl = ServerReportUtil.buildReportUrl(host, Integer.valueOf(port));
            boolean hasInternet = false;

            try {
                ByteArrayOutputStream stdout = new ByteArrayOutputStream();
                ByteArrayOutputStream stderr = new ByteArrayOutputStream();
                Loggers2.serverLog.debug("performing server access test for " + device.getNodeName());
                // Sends an HTTP GET for /AC2/report to the server through telnet, so a running
                // report endpoint answers on stdout.
                String stdinData = MessageFormat.format("GET {0} HTTP/1.1\nHost: {1}\nConnection: close\n\n", "/AC2/report", hostAndPort[0]);
                String testCommand = "telnet " + host + " " + port;
                int statusCode = runner.execute(testCommand, stdout, stderr, stdinData.getBytes(), 60000);
                String stdoutData = (new String(stdout.toByteArray())).replaceAll("[\r\n]+", ", ");
                String stderrData = new String(stderr.toByteArray());
                Loggers2.serverLog.debug("telnet returned code is " + statusCode);
                Loggers2.serverLog.debug("result [" + stdoutData + "]");
                Loggers2.serverLog.debug("error  [" + stderrData + "]");
                // reachable if the report page answered or telnet printed no error
                hasInternet = stdoutData.contains("200 OK") || stderrData.length() == 0;
            } catch (ResponseTimeoutError e) {
                // A timeout leaves hasInternet false, so provisioning stops with
                // device_cannot_reach_server.
                Loggers2.serverLog.debug("timed out waiting for wget to complete on " + device);
            }

            if (!hasInternet) {
                // Thrown before any earlier reporting servers are removed.
                throw new DeviceError(device, "device_cannot_reach_server", serverUrl);
            }

            stopReportingServers(runner);
            Loggers2.serverLog.debug("setting up MCA provisioning for " + device.getNodeName() + ", heartbeats will go via " + serverUrl);
            SecureRandom secureRandom = new SecureRandom();
            byte[] randBytes = new byte[16];
            secureRandom.nextBytes(randBytes);
            // Sixteen random bytes in hex give each run its own 32-character identity file name in
            // /tmp.
            String identityFile = "/tmp/ac-identity-" + NetUtils.toHex(randBytes);
            runner.upload(config.remoteConfigPath, identityFile);
            String command = String.format(prepareCommand("mca-provision", device) + " %s %s", serverUrl, identityFile);
            int exitCode = runner.execute(command, 20000);
            // The identity file is deleted before the exit code is checked, so it is gone on
            // failure too.
            runner.execute("rm " + identityFile, 20000);
            if (exitCode != 0) {
                runner.close();
                Loggers2.serverLog.debug("executed " + command + " got status " + exitCode);
                throw new ProvisioningError(device);
            }

            // mcad is killed after provisioning, and the one second pause below comes before the
            // connect command.
            runner.execute("killall -9 mcad", 20000);

            try {
                Thread.sleep(1000L);
            } catch (Throwable t) {
                Thread.interrupted();
            }

            Loggers2.serverLog.debug("MCA provisioning setup done");
            Loggers2.serverLog.debug("connecting device...");
            byte[] data = new byte[16];
            secureRandom.nextBytes(data);
            String key = NetUtils.toHex(data);
            // The same key is stored on the command channel under the device id and passed to
            // mca-ctrl with -k, along with the inform port as -i.
            chan.getCommand().setItemLabel(device.id, key);
            String connectCommand = prepareCommand("mca-ctrl", device) + " -t connect -s %s -i %s -k %s";
            int result = runner.execute(String.format(connectCommand, serverUrl, config.informPort, key), new StringBuilder(), 20000);
            Loggers2.serverLog.debug("result of " + connectCommand + " is " + result);
            // ProvisioningRemover later stops and removes reporting to this stored URL.
            device.setUsedServerUrl(serverUrl);
            refreshMonitoredStatus(device, runner, config);
        } finally {
            runner.close();
        }

    }
}
