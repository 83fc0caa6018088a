/*
 * Declares start, init with a callback, and stop hooks for a component.
 */
package unnamed;

public interface Lifecycle {
	void start();

	void init(Callback2 cb);

	void stop();
}
