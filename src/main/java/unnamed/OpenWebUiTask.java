/*
 * Background job that opens each selected device's web UI in the default browser, updating a
 * progress dialog and stopping early when canceled. For a device that qualifies, it first creates
 * a random session ticket on the device over a command connection and adds it to the URL; if that
 * step fails, the plain URL is still opened. Launch failures are counted in an OpenWebUiCounter.
 * When the loop ends, an OpenWebUiDoneTask is posted to the root panel to close the dialog and
 * report the result.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.ui.panels.UIUtils;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

final class OpenWebUiTask implements Runnable {

    final List devices;
    final ProgressDialog progressDialog;
    final MainController controller;

    OpenWebUiTask(MainController controller, List devices, ProgressDialog progressDialog) {
        this.controller = controller;
        this.devices = devices;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        OpenWebUiCounter count = new OpenWebUiCounter(this);
        count.count = 0;
        Iterator itr = devices.iterator();
        do {
            // Cancellation is checked before each device, so a device already being handled is
            // finished first.
            if(!itr.hasNext() || progressDialog.canceled)
                break;
            Device device = (Device) itr.next();
            progressDialog.setProcessingText((new StringBuilder()).append("Open Web-UI for ").append(device.getIp()).toString());
            String protocol = device.isUseHttps() ? "https://" : "http://";
            StringBuilder url = (new StringBuilder()).append(protocol).append(device.getDomainNameOrIp());
            if(device.getWebUiPort().intValue() > 0 && !UIUtils.isDefaultWebPortUsed(Integer.toString(device.getWebUiPort().intValue()), device.isUseHttps()))
                url.append(":").append(device.getWebUiPort());
            try {
                // A ticket is attempted only when the device status allows it, the
                // AUTHENTICATION_TOKEN feature exists for the device's platform and firmware, and
                // the current user may modify the device.
                if(device.isOnlineOrOfflineStatus() && FeatureRegistryHolder.getInstance().isFeatureAvailable(FeatureType.AUTHENTICATION_TOKEN, device.getPlatform(), device.getFirmwareVersion()) && controller.canModifyItem(device)) {
                    progressDialog.setProgressStatus("Connecting...");
                    // The ticket is 16 bytes from SecureRandom, converted by NetUtils.toHex and
                    // passed to the device's mca-ticket add command.
                    byte tokenBytes[] = new byte[16];
                    (new SecureRandom()).nextBytes(tokenBytes);
                    String token = NetUtils.toHex(tokenBytes);
                    String command = String.format("mca-ticket add %s", new Object[] {
                        token
                    });
                    CommandRunner cmdRunner = new CommandRunner(device, controller.client);
                    try {
                        cmdRunner.connect();
                        int r = 0;
                        StringBuilder output = new StringBuilder();
                        MainController.logDebug((new StringBuilder()).append("Generating session ticket for ").append(device.getDomainNameOrIp()).toString());
                        progressDialog.setProgressStatus("Adding session ticket...");
                        // 20000 is passed as the command timeout. The output is collected, but
                        // only the return code is examined.
                        r = cmdRunner.execute(command, output, 20000);
                        // Return code 0 means the ticket was added, so its id goes into the URL's
                        // ticket.cgi query. Any other code keeps the plain URL.
                        if(r == 0) {
                            url.append("/ticket.cgi?ticketid=").append(token);
                            MainController.logDebug((new StringBuilder()).append("Successfully generated session ticket: ").append(token).toString());
                        } else {
                            MainController.logDebug("Failed to generate session ticket.");
                        }
                    }
                    catch(Exception ex) {
                        MainController.logError("Failed connecting to device", ex);
                    }
                    finally {
                        cmdRunner.close();
                    }
                }
                // Cancellation is checked again after the ticket step, so a run canceled during
                // that step does not open a browser.
                if(!progressDialog.canceled) {
                    progressDialog.setProgressStatus("Launching browser...");
                    DeviceConfigUtil.openInBrowser(url.toString());
                }
            }
            catch(Throwable ex) {
                MainController.logError("Failed to launch default browser", ex);
                count.count++;
            }
        } while(true);
        // The result goes to the root panel through postRunnable instead of this thread finishing
        // the dialog itself.
        controller.getRootPanel().postRunnable(new OpenWebUiDoneTask(this, count));
    }
}
