/*
 * Callback interface that takes a Throwable to report an error.
 */
package unnamed;

public interface ErrorHandler2 {
	public void onError(Throwable e);
}
