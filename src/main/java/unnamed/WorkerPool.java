/*
 * Hands runnables to PoolWorker threads, reusing an idle worker or creating a new one. execute
 * creates a worker whenever none is idle, so the thread count can pass maxSize; the limit is
 * applied only when a worker finishes a task, through hasCapacity in PoolWorker.run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WorkerPool {
    private int maxSize = 150;
    private List<PoolWorker> workers = new ArrayList();
    private volatile int busyCount;

    public final synchronized void markIdle() {
        --busyCount;
    }

    public final synchronized void markBusy() {
        ++busyCount;
    }

    /**
     * A new worker's thread is started here; a reused one is asleep in PoolWorker.run and the
     * interrupt wakes it. busyCount drops by one here and rises when a worker is created or goes
     * back to waiting.
     */
    public final synchronized void execute(Runnable runner) {
        PoolWorker worker = this.findIdleWorker();
        worker.task = runner;
        worker.pool.markIdle();
        worker.idle = false;
        if (worker.thread.isAlive()) {
            worker.thread.interrupt();
        } else {
            worker.thread.start();
        }
    }

    private synchronized PoolWorker findIdleWorker() {
        Iterator iter = this.workers.iterator();

        while (iter.hasNext()) {
            PoolWorker worker = (PoolWorker) iter.next();
            if (worker.idle) {
                return worker;
            }
        }
        return this.createWorker();
    }

    private synchronized PoolWorker createWorker() {
        PoolWorker worker = new PoolWorker();
        worker.thread = new Thread(worker);
        worker.pool = this;
        worker.idle = true;
        worker.number = this.workers.size();
        this.workers.add(worker);
        ++this.busyCount;
        return worker;
    }

    public final synchronized void removeWorker(PoolWorker worker) {
        this.workers.remove(worker);
    }

    public final synchronized boolean hasCapacity() {
        return this.workers.size() < this.maxSize;
    }

    public WorkerPool(int maxSize) {
        this.maxSize = maxSize;
    }
}
