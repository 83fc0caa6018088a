/*
 * Runs tasks handed over by WorkerPool on one thread, in a loop: run the task, then either leave
 * the pool or wait for the next one. After each task it takes the pool's lock, removes itself and
 * ends if the pool is at or above its size limit, and otherwise marks itself idle and sleeps until
 * execute interrupts it.
 */
package unnamed;

final class PoolWorker implements Runnable {
    public Thread thread;
    public WorkerPool pool;
    public Runnable task;
    public boolean idle;
    public int number;

    public final void run() {
        while (true) {
            try {
                Thread.currentThread().setName(
                        "BUSY pool thread #" + this.number);
                this.task.run();
            } catch (Throwable t) {
                // A failing task is printed and logged, and the thread carries on as after a
                // normal finish.
                t.printStackTrace();
                Loggers.libraryLog.debug("WORKER-THREAD: finsihed work"
                        + " with unhandled exception: " + t);
            }

            // If execute interrupts after this block but before the sleep begins, the interrupted
            // flag makes the sleep throw at once, so the handoff is not lost.
            synchronized (pool) {
                if (!this.pool.hasCapacity()) {
                    this.pool.removeWorker(this);
                    return;
                }

                this.idle = true;
                Thread.currentThread().setName("IDLE-pool thread (was " +
                        Thread.currentThread().getName() + ")");
                this.pool.markBusy();
            }

            // sleep until interrupted by the pool with new work
            try {
                while (true) {
                    Thread.sleep(1000000000L);
                }
            } catch (InterruptedException e) {}
        }
    }

    public final String toString() {
        return "[Worker: no=" + this.number + "]";
    }

    PoolWorker() {}
}
