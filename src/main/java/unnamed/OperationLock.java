package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/** One SSH operation at a time per device, or per command runner for a running process. */
final class OperationLock {
	private static final Map<Object, OperationLock> locks = new HashMap<Object, OperationLock>();
	private final Semaphore semaphore = new Semaphore(1);
	private boolean held;

	static void lock(Object owner) {
		OperationLock lock;
		synchronized (locks) {
			lock = locks.get(owner);
			if (lock == null) {
				locks.put(owner, lock = new OperationLock());
			}
		}
		lock.semaphore.acquireUninterruptibly();
		synchronized (lock) {
			lock.held = true;
		}
	}

	static OperationLock forDevice(Object owner) {
		synchronized (locks) {
			return locks.get(owner);
		}
	}

	/** Releases the owner's lock and forgets it, so runners that come and go leave no entry behind. */
	static void unlock(Object owner) {
		OperationLock lock;
		synchronized (locks) {
			lock = locks.remove(owner);
		}
		if (lock != null) {
			lock.release();
		}
	}

	final synchronized void release() {
		if (held) {
			held = false;
			semaphore.release();
		}
	}
}
