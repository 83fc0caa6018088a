/*
 * Worker loop for a polling checker. It names its thread, then until finished it polls once the
 * clock passes the runner threshold and sleeps the poll interval between checks.
 */
package unnamed;

final class PollerRunner implements Runnable {
	private String threadName;

	private PollingDeviceChecker owner;

	PollerRunner(PollingDeviceChecker pollingWorker, String threadName) {
		this.owner = pollingWorker;
		this.threadName = threadName;
	}

	@Override
	public final void run() {
		Thread.currentThread().setName(threadName);
		while (!owner.finished) {
			if (Clock.now() > owner.owner.threshold) {
				owner.poll();
			}
			TaskRunner3.sleepQuietly(owner.getPollInterval());
		}
	}
}
