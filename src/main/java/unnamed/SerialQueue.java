package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued jobs one after another on a single background thread, in the order given.
 */
final class SerialQueue {
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "client task queue");
		t.setDaemon(true);
		return t;
	});

	final void enqueue(Runnable job) {
		worker.execute(job);
	}
}
