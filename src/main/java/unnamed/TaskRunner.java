/*
 * Accepts Runnable work; what the immediate flag does is up to each implementation.
 */
package unnamed;

public interface TaskRunner {
	public void post(Runnable runnable, boolean immediate);
}
