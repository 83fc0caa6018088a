package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A helper class to run device operations in parallel threads, limiting the
 * number of parallel connections.
 * </p>
 */
public final class OpBatcher {

	private List<DeviceOp> pendingOps = new ArrayList<DeviceOp>();

	//shared by threads
	TaskBase task;
	/**
	 * runAll waits on runningCount, which counts unfinished batches; activeThreads counts live
	 * threads and is capped at maxParallelConns. The worker threads change both under lock.
	 */
	private volatile int runningCount;
	volatile int activeThreads;
	final Object lock = new Object();
	private int maxParallelConns = 1;

	/**
	 * Receives the task the operations belong to. The max number of parallel
	 * connections is read from the server settings.
	 */
	public OpBatcher(TaskBase task) {
		this.task = task;
		// This must be at least 1, or startThread never finds a free slot and loops forever.
		this.maxParallelConns = task.getModel().getServerSettings().maxParallelSshConns;
		OpBatcher.logDebug("created op-batcher for task " + task + ", maxParallelConns " + maxParallelConns);
	}


	/**
	 * Changes the count of running batches
	 */

	private void incrementRunning() {
		// lock shared resource
		synchronized (lock) {
			runningCount++;
		}
	}

	public final void decrementRunning() {
		synchronized (lock) {
			runningCount--;
		}
	}


	/**
	 * Sleeps for a while.
	 * @param dump
	 */
	private static void sleepMillis(long dump) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException ex) {
			Thread.interrupted();
		}
	}

	// starts new thread or freezes current one, if there's too many of threads running
	private void startThread(Runnable action) {
		// Blocks the caller, checking every 200 ms, until activeThreads is below maxParallelConns.
		while (true) {

			// checks whether there are too many threads running
			synchronized (lock) {
				if (activeThreads < maxParallelConns) {
					activeThreads++;
					// BatchThreadRunnable frees this slot when the thread ends.
					new Thread(new BatchThreadRunnable(this, action)).start();
					return;
				}
			}

			// freezes current thread, if there are too many of them
			sleepMillis(200);
		}
	}

	// starts new thread if a slot is free; returns false without waiting otherwise
	private boolean tryStartThread(Runnable action) {
		synchronized (lock) {
			if (activeThreads < maxParallelConns) {
				activeThreads++;
				new Thread(new BatchThreadRunnable(this, action)).start();
				return true;
			}
		}
		return false;
	}

	// 1. runs the ops of devices that share one parent device, at most maxTunnels at a time
	// 2. checks if all scheduled operations are finished
	public final RuntimeException runGroup(DeviceOpGroup group) {
		RuntimeException eRes = null;
		// This caps ops per parent device separately; each op runs in its own thread slot, or in
		// this group thread when no slot is free.
		int maxTunnels = task.getModel().getServerSettings().maxTunnels;
		RuntimeException[] pE = new RuntimeException[] {eRes};
		while (true) {
			Runnable inline = null;
			synchronized (group) {
				if (group.ops.size() == 0 && group.pendingOps.size() == 0)
					break;

				// Ops are taken from the end, so they start in reverse addOp order. For example,
				// with maxTunnels 2 and ops a to e, e and d start first.
				while (group.pendingOps.size() < maxTunnels && group.ops.size() != 0) {
					int opIndex = group.ops.size() - 1;
					DeviceOp op = group.ops.get(opIndex);
					group.ops.remove(opIndex);
					group.pendingOps.add(op);
					Runnable r = new DeviceOpRunnable(this, op, pE, group);
					if (!tryStartThread(r)) {
						inline = r;
						break;
					}
				}
			}
			if (inline != null) {
				inline.run();
				continue;
			}
			sleepMillis(200);
		}

		// Only the last error written by any op is kept.
		eRes = pE[0];

		return eRes;
	}


	/**
	 * Adds operation
	 */
	public final void addOp(Device device, Runnable action) {
		DeviceOp op = new DeviceOp();
		op.action = action;
		op.device = device;
		pendingOps.add(op);
	}


	public final RuntimeException runAll() {
		RuntimeException eRes = null;
		RuntimeException[] pErr = new RuntimeException[] {eRes};

		List<Runnable> runnables = new ArrayList<Runnable>();
		// Reset on each call, so this assumes no thread from an earlier run is still counted.
		runningCount = 0;
		activeThreads = 0;

		Map<Device, DeviceOpGroup> groups = new HashMap<Device, DeviceOpGroup>();

		for (DeviceOp op : pendingOps) {
			Device d = op.device;

			// direct route or it is primary/parent device in topology
			// launch one thread per device
			if (d.isConnectsDirectly() || d.isPrimary()) {
				incrementRunning();
				runnables.add(new SingleOpRunnable(this, op, pErr));
			} else
			{
				// Ops under the same parent device share one group and one batch thread; ops with
				// no parent run alone.
				Device pDevice = d.findParentDevice();
				if (pDevice == null) {
					incrementRunning();
					runnables.add(new SingleOpRunnable(this, op, pErr));
					continue;
				}
				DeviceOpGroup group = groups.get(pDevice);
				if (group == null) {
					group = new DeviceOpGroup();
					groups.put(pDevice, group);

					// Counted once per group, not once per op.
					incrementRunning();
					runnables.add(new DeviceGroupRunnable(this, group, pErr));
				}
				group.ops.add(op);
			}
		}

		int c = 0;
		for (Runnable action : runnables) {
			logDebug("creating thread " + ++c);
			startThread(action);
		}

		// Polls every 200 ms until every batch has called decrementRunning; it sleeps at least
		// once, even with no ops.
		do {
			try {
				Thread.sleep(200);
			} catch (Throwable dump) {
				Thread.interrupted();
			}
		}
		while (hasRunning());
		// pendingOps is not cleared, so calling runAll again runs the same ops again.
		logDebug("parallel execution of " + runnables.size() + " batches finished (num. of ops: " + pendingOps.size() + ")");

		// null unless some op recorded an error.
		eRes = pErr[0];

		return eRes;
	}

	private boolean hasRunning() {
		synchronized (lock) {
			return runningCount > 0;
		}
	}


	public final int opCount() {
		return pendingOps.size();
	}

	private static void logDebug(String message) {
		Loggers2.tasksLog.debug(message);
	}
}
