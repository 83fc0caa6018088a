/*
 * Callback that dispatch runs once for each listener to deliver one tree event.
 */
package unnamed;

public interface ListenerCallback {
    void notifyListener(TreeEventListener listener);
}
