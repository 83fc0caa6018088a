/*
 * Runs an action on a batcher thread. Whether the action returns or throws, the action slot it
 * held is released under the batcher lock.
 */
package unnamed;

final class BatchThreadRunnable implements Runnable {
	private Runnable runnable;
	private OpBatcher batcher;

	BatchThreadRunnable(OpBatcher batcher, Runnable action) {
		this.batcher = batcher;
		runnable = action;
	}

	public final void run()
	{
		try {
			runnable.run();
		} finally {
            synchronized (batcher.lock) {
    			batcher.activeThreads--;
            }
		}
	}
}
