/*
 * Starts one thread that retries an SSH connect until it succeeds and then runs the task. stop
 * sets the volatile done flag that this loop checks.
 */
package unnamed;

final class SshTrackingTask extends DeviceChecker {
	volatile boolean done;

	final TaskRunner3 owner;

	SshTrackingTask(TaskRunner3 outer) {
		super();
		owner = outer;
	}

	SshTrackingTask(TaskRunner3 outer, byte unused) {
		this(outer);
	}

	@Override
	public final void start3() {
		(new Thread(new TrackViaShellConnectRunnable(this))).start();
	}

	@Override
	public final void stop() {
		done = true;
	}
}
