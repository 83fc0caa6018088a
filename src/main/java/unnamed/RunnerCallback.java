/*
 * Runnable queued by DeferredRunner; it makes the runner's owner show the connection-lost state.
 */
package unnamed;

final class RunnerCallback implements Runnable {
	private DeferredRunner runner;

	RunnerCallback(DeferredRunner deferredRunner) {
		runner = deferredRunner;
	}

	@Override
	public final void run() {
		runner.owner.showConnectionLost();
	}
}
