/*
 * Runs one server watcher of a speed item on its own thread and then stops it. A run failure is
 * logged but does not skip the stop. Afterwards the watcher is marked finished, and the item's
 * status is set to finished unless isFinished already reports true.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

final class WatcherRunRunnable implements Runnable {
    private SpeedTaskStartRunnable owner;
    private SpeedWatcher watcher;

    WatcherRunRunnable(SpeedTaskStartRunnable speedtaskstartrunnable, SpeedWatcher speedwatcher) {
        owner = speedtaskstartrunnable;
        watcher = speedwatcher;
    }

    public final void run() {
        try {
            watcher.run();
        }
        catch (Throwable throwable) {
			Loggers2.tasksLog.error(throwable);
            owner.item.watcherFinished = true;
        }
        watcher.stop();
        owner.item.watcherFinished = true;
        if (!owner.item.isFinished())
            owner.item.itemStatus = TaskItem.ITEM_FINISHED;
    }
}
