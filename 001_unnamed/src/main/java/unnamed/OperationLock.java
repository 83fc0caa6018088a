package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/** One SSH operation at a time per device. */
final class OperationLock {
	private static final Map<Integer, OperationLock> locks = new HashMap<Integer, OperationLock>();
	private final Semaphore semaphore = new Semaphore(1);
	private boolean held;

	static void lock(Device device) {
		OperationLock lock;
		synchronized (locks) {
			lock = locks.get(device.id);
			if (lock == null) {
				locks.put(device.id, lock = new OperationLock());
			}
		}
		lock.semaphore.acquireUninterruptibly();
		synchronized (lock) {
			lock.held = true;
		}
	}

	static OperationLock forDevice(Device device) {
		synchronized (locks) {
			return locks.get(device.id);
		}
	}

	final synchronized void release() {
		if (held) {
			held = false;
			semaphore.release();
		}
	}
}
