/*
 * Cancels a task from a background thread. It waits 10 seconds, and an interrupt cuts that wait
 * short without stopping the check. If the task has not finished by then, its execution thread is
 * interrupted, given up to 5 seconds to end, and stopped if it is still alive.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskMessage;

public final class DelayedCancelRunnable implements Runnable {
    private TaskBase task;

    public DelayedCancelRunnable(TaskBase task) {
        this.task = task;
    }

    public final void run() {
        try {
            Thread.sleep(10000);
        } catch (InterruptedException _ex) {}
        if (task.status != TaskBase.STATUS_FINISHED)
        {
            stopThread(task.executionThread, 5000);
            // This is checked again because the interrupted thread may have finished the task
            // itself during the join. Only an unfinished task is closed with the canceled result
            // and the user's name.
            if (task.status != TaskBase.STATUS_FINISHED)
                task.finishTask(TaskBase.RESULT_CANCELED, new TaskMessage("canceled_by_user_message", "task", task.canceledByUser));
        }
    }

    // interrupts the thread, and stops it when it has not ended within the limit
    private static void stopThread(Thread t, long millis) {
        if (t == null) {
            return;
        }
        t.interrupt();
        try {
            t.join(millis);
        } catch (InterruptedException _ex) {}
        if (t.isAlive()) {
            t.stop();
        }
    }
}
