/*
 * Runs one client watcher of a speed item on its own thread, in the order connect, run, stop. If
 * connect throws, the item is failed with an internal-error message, a node update is dispatched,
 * and the method returns without calling stop.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

final class WatcherClientRunnable implements Runnable {
    private SpeedTaskStartRunnable owner;
    private SpeedWatcher watcher;

    WatcherClientRunnable(SpeedTaskStartRunnable speedtaskstartrunnable, SpeedWatcher speedwatcher) {
        owner = speedtaskstartrunnable;
        watcher = speedwatcher;
    }

    public final void run() {
        try {
            watcher.connect();
        }
        catch (Throwable throwable) {
			Loggers2.tasksLog.error(throwable);
            owner.item.watcherFinished = true;
            owner.item.itemMessage = new TaskMessage("internal_system_error");
            owner.item.itemStatus = TaskItem.ITEM_FAILED;
            owner.task.model.dispatchEvent(new NodeUpdate2(owner.task.id, owner.item));
            return;
        }
        try {
            watcher.run();
        }
        catch (Throwable throwable1) {
            // A run failure is only logged. Stop still runs, the watcher is marked finished, and
            // the item's status is set to finished unless isFinished already reports true.
            throwable1.printStackTrace();
            owner.task.dbg((new StringBuilder()).append("client failed ").append(throwable1).toString());
        }
        watcher.stop();
        owner.item.watcherFinished = true;
        if (!owner.item.isFinished())
            owner.item.itemStatus = TaskItem.ITEM_FINISHED;
    }
}
