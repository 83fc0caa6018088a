/*
 * Moves the speed task's pending new entries into a fresh SpeedResultList and reports it through
 * notifyTaskUpdated. An empty batch is dropped without notifying.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask;

import java.util.ArrayList;

public final class SpeedResultFlushRunnable implements Runnable {
    private SpeedTask task;

    public SpeedResultFlushRunnable(SpeedTask speedtask) {
        task = speedtask;
    }

    public final void run() {
        SpeedResultList speedresultlist = new SpeedResultList(task);
        // Copying and clearing happen under one lock on the shared list, so any code that also
        // locks it never sees the list copied but not yet cleared.
        synchronized (SpeedTask.getNewEntries(task)) {
            speedresultlist.results = new ArrayList(SpeedTask.getNewEntries(task));
            SpeedTask.getNewEntries(task).clear();
        }
        if (speedresultlist.results.size() != 0)
            task.model.notifyTaskUpdated(speedresultlist);
    }
	
}
