/*
 * Background loop for StatsDbSync: flush, log any failure, then sleep ten minutes, until stopped
 * is set.
 */
package unnamed;

final class StatsSyncThread implements Runnable {

	private StatsDbSync owner;

	StatsSyncThread(StatsDbSync target) {
		owner = target;
	}

	@Override
	public final void run() {
		Thread.currentThread().setName("Events-statistics DB sync thread");
		while (!owner.stopped) {
			try {
				owner.flush2();
			} catch (Throwable t) {
				StatsDbSync.logError("failed sync'ing statistics database to file", t);
			}
			// Interruptions are ignored, so a stop only takes effect after the current sleep ends.
			try {
				Thread.sleep(600000L);
			} catch (Throwable t) {
			}
		}
	}

}
