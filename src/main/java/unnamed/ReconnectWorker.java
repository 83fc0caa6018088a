/*
 * Loops forever, taking devices one at a time from the scheduler's pending collection. It pushes a
 * reconnect to the controller for each device still eligible, and pauses after every item.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.List;

final class ReconnectWorker implements Runnable {
    private ReconnectScheduler manager;

    ReconnectWorker(ReconnectScheduler scheduler) {
        manager = scheduler;
    }

    @Override
    public final void run() {
        ReconnectScheduler scheduler = manager;

        Thread.currentThread().setName("Reconnect-queue processor thread");
        while (true) {
            try {
                Device device;
                device = scheduler.pending.take();
                // A device is pushed only if it is offline, has no device ancestor and has no
                // operation. Otherwise the skip is logged and the device is not requeued.
                if (device.isOffline() && !ReconnectScheduler.hasDeviceAncestor(device) && !device.hasOperation()) {
                    device.setNumReconnectAttempts((device.getNumReconnectAttempts() + 1));
                    device.setLastReconnectAttemptTime(Clock.now());
                    scheduler.controller.pushDevices((List) device.getAsList(), false, "reconnect-scheduling");
                } else {
                    ReconnectScheduler.logInfo(
                            new StringBuilder("Skipping scheduled reconnect attempt for device ").append(device.getNodeName())
                                    .toString());
                }
            } catch (Throwable e) {
                // Any Throwable, errors included, is logged and printed here, so a failure while
                // handling one device does not end the loop.
                ReconnectScheduler.logInfo(new StringBuilder("got ex ").append(e).toString());
                e.printStackTrace();
            }
            ReconnectScheduler.sleepQuietly(300L);
        }
    }
}
