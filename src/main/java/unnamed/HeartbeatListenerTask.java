/*
 * Runs a tracked task when its device reports in: start3 registers a TaskHeartbeatListener on the
 * owner's topology, and stop removes that same listener.
 */
package unnamed;

final class HeartbeatListenerTask extends DeviceChecker {
	final TaskRunner3 owner;
	private ModelListenerAdapter listener;

	HeartbeatListenerTask(TaskRunner3 outer) {
		super();
		owner = outer;
	}

	HeartbeatListenerTask(TaskRunner3 outer, byte unused) {
		this(outer);
	}

	@Override
	public final void start3() {
		owner.topology.registerListener(listener = new TaskHeartbeatListener(
				this));
	}

	@Override
	public final void stop() {
		owner.topology.removeListener(listener);
	}
}
