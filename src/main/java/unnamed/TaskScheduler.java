/*
 * Runs delayed tasks on one background thread, started by the first getInstance call. schedule
 * adds a task under the scheduler's lock and interrupts the thread. run collects due tasks under
 * the same lock and runs them after releasing it; when none are due it sleeps until the earliest
 * due time, or for one hour when nothing is queued.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskScheduler implements Runnable {
    private List<ScheduledTask> tasks = new ArrayList();
    private Thread thread;
    private static TaskScheduler instance;

    private TaskScheduler() {
        instance = this;
        thread = new Thread(this);
        thread.start();
    }
    public static TaskScheduler getInstance() {
        if (instance == null) new TaskScheduler();
        return instance;
    }

    public final void run() {
        Thread.currentThread().setName("BasicScheduler");

        while (true) {
            List<Runnable> await = new ArrayList();
            long n = Long.MAX_VALUE;

            synchronized (this) {
                long m = System.currentTimeMillis();
                // Removing an entry shifts the rest left, so i steps back to visit the next one.
                for (int i = 0; i < tasks.size(); i++) {
                    ScheduledTask task = tasks.get(i);
                    if (task.time <= m) {
                        tasks.remove(i--);
                        await.add(task.task);
                    } else {
                        n = Math.min(task.time, n);
                    }
                }
            }
            // Tasks run outside the lock, so a task can call schedule without blocking; a failing
            // task is printed and the rest still run. The loop then checks again at once, since
            // time has passed.
            if (await.size() != 0) {
                Iterator iter = await.iterator();
                while (iter.hasNext()) {
                    Runnable task = (Runnable) iter.next();
                    try {
                        task.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        System.out
                                .println("ex while executing scheduled runner " +
                                        t);
                    }
                }
                continue;
            }

            // Example: with the earliest task 5000 ms ahead the thread sleeps 5000 ms; a task
            // scheduled meanwhile interrupts the sleep and the delay is worked out again.
            long delay = n != Long.MAX_VALUE ? Math.max(0L,
                    n - System.currentTimeMillis()) : 3600000L;

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {}
        }
    }

    // returns false if a task with the same key is already scheduled
    public final boolean schedule(Runnable task, long time, String name) {
        // A null key never matches an entry, so tasks scheduled with a null name are always added
        // and the thread is woken.
        added: {
            synchronized (this) {
                Iterator iter = tasks.iterator();
                ScheduledTask t;
                do {
                    if (!iter.hasNext()) {
                        tasks.add(new ScheduledTask(task, time, name));
                        break added;
                    }
                    t = (ScheduledTask) iter.next();
                } while (t.key == null || !t.key.equals(name));

                return false;
            }
        }

        thread.interrupt();
        return true;
    }
}
