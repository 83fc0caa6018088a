/*
 * Runs on its own thread and wakes every heartbeatTrackingPeriod seconds to compare each idle
 * device's last TCP heartbeat with a timeout based on its heartbeat interval. Devices past the
 * timeout are set off-line, and off-line devices heard from again are set to heartbeating. Each
 * change is saved through the controller and sent as an event. stop ends the loop after the
 * current sleep or check.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.tree.Node;

/**
 * HealthTracker - responsible for flagging connections timed out if no heartbeat packets
 * have been received.
 */
public final class HealthTracker extends ModelListenerAdapter implements Runnable
{
    private AbstractServerModel controller;
    private volatile boolean stopped;
    /**
     * Set from outside; no device is marked off-line until at least one full timeout has passed
     * since this time.
     */
    private int lastCheckTime;

    public HealthTracker(AbstractServerModel controller) {
        this.controller = controller;
    }

    public final void stop() {
        this.stopped = true;
    }

    private synchronized void checkHeartbeats() {
        Clock.update();
        Clock.refreshDate();
        int nowSeconds = Clock.now();
        ServerSettings settings = this.controller.getServerSettings();
        int maxMissingUdp = settings.maxMissingUdpHeartbeats;
        settings = this.controller.getServerSettings();
        int maxMissingTcp = settings.maxMissingTcpHeartbeats;

        for (Device dev : this.controller.copyDevices()) {
            if (!dev.isOnlineOrOfflineStatus() || !dev.isIdle()) {
                continue;
            }

            int heartbeatInterval = dev.getHeartbeatInterval();
            // Allows maxMissingTcp intervals plus half an interval: with a 30 second interval and
            // 3 allowed misses, 30*3 + 15 = 105 seconds.
            int timeoutTcp = heartbeatInterval * maxMissingTcp + heartbeatInterval / 2;
            int lastTcpHeartbeatTime = dev.lastTcpHeartbeatTime;
            int updatedStatus = -1;
            int delta = 0;

            // a device in status 3 that never sent a TCP heartbeat is left as it is
            if (dev.status == HardwareItem.STATUS_OFF_LINE && dev.lastTcpHeartbeatTime == -1) {
                continue;
            }

            if (nowSeconds - lastTcpHeartbeatTime > timeoutTcp) {
                // Skips marking while less than one timeout has passed since lastCheckTime, so
                // each device gets a full window to report.
                if (nowSeconds - this.lastCheckTime < timeoutTcp) {
                    continue;
                }

                updatedStatus = HardwareItem.STATUS_OFF_LINE;
                // delta is negative and counts the seconds past the timeout, and it is only
                // logged: with a timeout of 105 and 120 seconds of silence, delta is -15.
                delta = timeoutTcp - (nowSeconds - lastTcpHeartbeatTime);
            } else if (dev.isOffline()) {
                updatedStatus = HardwareItem.STATUS_HEARTBEATING;
            }

            // Only a real status change is saved and announced, and the event carries both the old
            // and the new status.
            if (updatedStatus != -1 && updatedStatus != dev.status) {
                String sd = updatedStatus + " (" + HardwareItem.STATUS_NAMES[updatedStatus] + ")";
                logDebug("\n\n!!!!!!!!! >>> ABOUT TO SET STATUS " + sd + " TO DEVICE:: " + dev.getNodeName() + " on " + nowSeconds + " with delta " + delta + " actual now " + Clock.now());
                int oldStatus = dev.status;
                dev.status = updatedStatus;
                this.controller.saveNode((Node) dev);
                this.controller.sendEvent(dev.id, oldStatus, updatedStatus, null);
            }
        }
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("HealthTracker thread");
        logDebug("initialized");

        while (!this.stopped) {
            try {
                ServerSettings settings = this.controller.getServerSettings();
                // The period is read again each round, so a changed setting takes effect on the
                // next sleep; an interrupt only cuts the sleep short.
                Thread.sleep(settings.heartbeatTrackingPeriod * 1000);
            } catch (InterruptedException e) {
            }

            // Checking again after the sleep means a stop during the sleep skips the final check.
            if (this.stopped) {
                break;
            }

            try {
                this.checkHeartbeats();
            } catch (Throwable t) {
                t.printStackTrace();
                logDebug("ex while evaluating group-interval " + t);
            }
        }

    }

    public final void setLastCheckTime(int lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    private static void logDebug(String message) {
        Loggers2.healthTrackerLog.debug(message);
    }
}
