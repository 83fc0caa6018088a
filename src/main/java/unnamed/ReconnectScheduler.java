/*
 * Once a minute, scans the controller's device list for offline devices that are due another
 * reconnect attempt and queues them in pending. When devices are queued and no worker has been
 * created, it starts a ReconnectWorker thread that is given this scheduler. The wait before each
 * attempt comes from the server's reconnectSchedule and depends on how many attempts the device
 * has already had. Devices already queued, devices under an offline device, devices with an
 * operation and stress-test nodes are skipped.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.ServerSettings;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class ReconnectScheduler implements Runnable
{
    AbstractServerModel controller;
    private Thread workerThread;
    public Thread thread;
    /**
     * The contains check before add keeps each device in the queue at most once.
     */
    LinkedBlockingQueue<Device> pending = new LinkedBlockingQueue<>();

    public ReconnectScheduler(AbstractServerModel controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("ReconnectScheduler thread");

        while (true) {
            sleepQuietly(60000L);
            int nowTime = Clock.now();
            List devices = this.controller.getOnlineDevices();
            // Locking the list keeps other code that locks it from changing it during the walk.
            synchronized (devices) {
                for (Device dev : (List<Device>) devices) {
                    if (dev.isOffline() && !this.pending.contains(dev) && !hasDeviceAncestor(dev) && !dev.hasOperation() && !dev.isStresstestNode()) {
                        int lastAttemptTime = dev.getLastReconnectAttemptTime();
                        // A device that has never been retried counts from its last TCP heartbeat.
                        if (lastAttemptTime == 0) {
                            lastAttemptTime = dev.lastTcpHeartbeatTime;
                        }

                        int numAttempts = dev.getNumReconnectAttempts();
                        ServerSettings settings = this.controller.getServerSettings();
                        int[] schedule = settings.reconnectSchedule;
                        // Past the end of the schedule, the last delay repeats: with {60, 300,
                        // 900} and 5 attempts the delay is 900, so a device last tried at 1000 is
                        // due from 1900.
                        int delay = numAttempts >= schedule.length ? schedule[schedule.length - 1] : schedule[numAttempts];
                        int nextAttemptTime = lastAttemptTime + delay;
                        if (nowTime >= nextAttemptTime) {
                            logInfo("\n\n=== Attempting to reconnect " + dev.getNodeName());
                            logInfo("nextAttemptTime " + nextAttemptTime);
                            logInfo("lastAttemptTime " + lastAttemptTime);
                            logInfo("lastContact " + dev.lastTcpHeartbeatTime);
                            logInfo("timeSinceLast " + dev.getTimeSinceHeartbeat());
                            logInfo("numAttempts " + dev.getNumReconnectAttempts());
                            this.pending.add(dev);
                        }
                    }
                }
            }

            // A worker starts only when none has been created and the queue holds devices.
            if (this.workerThread == null && !this.pending.isEmpty()) {
                this.workerThread = new Thread(new ReconnectWorker(this));
                this.workerThread.start();
            }
        }
    }

    /**
     * Walks up from the parent to the group root and returns true at the first offline device; a
     * parent that is not a PlaceableNode ends the walk with false.
     */
    static boolean hasDeviceAncestor(Device device) {
        PlaceableNode parent = (PlaceableNode) device.parent;

        while (!parent.isGroupRoot()) {
            if (parent.isDevice() && ((Device) parent).isOffline()) {
                return true;
            }

            if (!(parent.parent instanceof PlaceableNode)) {
                return false;
            }

            parent = (PlaceableNode) parent.parent;
        }

        return false;
    }

    /**
     * Any interruption ends the sleep early, and its flag is cleared.
     */
    static void sleepQuietly(long delay) {
        try {
            Thread.sleep(delay);
        } catch (Throwable e) {
            Thread.interrupted();
        }

    }

    static void logInfo(String message) {
        Loggers2.reconnectSchedulerLog.info(message);
    }
}
