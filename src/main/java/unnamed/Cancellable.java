/*
 * Single-method callback; Scene.setCancelAction calls cancel on the current action when a
 * different one replaces it.
 */
package unnamed;

public interface Cancellable {
    void cancel();
}
