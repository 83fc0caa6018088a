/*
 * Watchdog loop that runs every 5 seconds while the client stays connected. When more than 30
 * seconds have passed since the client's last packet, it posts a DelayedRefreshTask to the root
 * panel, unless the application is exiting or a connection-lost notice is already shown.
 */
package unnamed;

final class RefreshWatchdogTask implements Runnable {

    private RpcClient client;
    final MainController controller;

    RefreshWatchdogTask(MainController controller, RpcClient client) {
        this.controller = controller;
        this.client = client;
    }

    @Override
    public final void run() {
        long timeout = 30000L;
        do {
            try {
                Thread.sleep(5000L);
            }
            catch(Throwable ex) {
                // An interrupt only clears the flag. The loop ends only when the client is
                // disconnected.
                Thread.interrupted();
            }
            if(!client.isConnected())
                break;
            long now = System.currentTimeMillis();
            // Example: a last packet 31 s ago gives 31000 > 30000, so a refresh is posted. It is
            // posted again on each 5 s pass until a packet arrives or connectionLostShown is set.
            if(MainController.exiting || now - client.lastPacketTime <= timeout || controller.connectionLostShown)
                continue;
            controller.getRootPanel().postRunnable(new DelayedRefreshTask(this));
        } while(true);
    }
}
