/*
 * Sleeps for a fixed delay on whatever thread runs it, then hands the action to the target
 * widget's postRunnable.
 */
package unnamed;

public final class DelayedRunnable implements Runnable {
    private long delayMillis;
    private Widget target;
    private Runnable action;

    public DelayedRunnable(Widget owner, long delayMillis, Widget target, Runnable action) {
        this.delayMillis = delayMillis;
        this.target = target;
        this.action = action;
    }

    public final void run() {
        // An interrupted or failed sleep is swallowed, so the action is still posted, possibly
        // early.
        try {
            Thread.sleep(this.delayMillis);
        } catch (Throwable t) {
        }
        this.target.postRunnable(this.action);
    }
}
