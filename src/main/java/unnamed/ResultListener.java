/*
 * Callback that receives one TaskRecord per call to handleResult.
 */
package unnamed;

public interface ResultListener {

	public abstract void handleResult(TaskRecord taskRecord);

}
