/*
 * Runnable that pings the login task owner's server, then sleeps ten seconds, in an endless loop;
 * an interrupt only cuts a sleep short and does not end the loop.
 */
package unnamed;

final class KeepAliveTask implements Runnable {

    private LoginTask task;

    KeepAliveTask(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        while (true) {
            this.task.owner.server.ping();

            try {
                Thread.sleep(10000L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
