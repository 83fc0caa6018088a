/*
 * Starts one speed-test item. Every server watcher is connected on this thread, then each server
 * watcher runs on its own thread. After task.sleep of 1000 ms, each client watcher starts on its
 * own thread, which both connects and runs it. If any server connect throws, the item is failed
 * with an internal-error message, a node update is dispatched, every server watcher is stopped,
 * and the method returns before any client starts.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

public final class SpeedTaskStartRunnable implements Runnable {
	/**
	 * These fields are package-private so that WatcherRunRunnable and WatcherClientRunnable can
	 * update the item and reach the task's model through their owner.
	 */
	final SpeedTask task;
	final SpeedTask.StItem item;
		
    public SpeedTaskStartRunnable(final SpeedTask task, final SpeedTask.StItem item) {
        this.task = task;
        this.item = item;
    }

    public final void run() {
        task.dbg("connect all server-watchers first");
        try {
            for (final SpeedWatcher watcher : this.item.watchers)
                if (watcher instanceof SpeedServerItem)
                    watcher.connect();
        }
        catch (Throwable throwable) {
            Loggers2.tasksLog.error(throwable);
            item.watcherFinished = true;
            item.itemMessage = new TaskMessage("internal_system_error");
            item.itemStatus = TaskItem.ITEM_FAILED;
            task.model.dispatchEvent(new NodeUpdate2(task.id, item));
            // Stop is called on all server watchers, including those connected before the one that
            // threw.
            for (final SpeedWatcher watcher : this.item.watchers)
                if (watcher instanceof SpeedServerItem)
                    watcher.stop();
            return;
        }
        // servers are started first, clients follow after a short delay
        for (final SpeedWatcher watcher : this.item.watchers)
            if (watcher instanceof SpeedServerItem)
                new Thread(new WatcherRunRunnable(this, watcher)).start();
        task.sleep(1000L);
        for (final SpeedWatcher watcher : this.item.watchers)
            if (watcher instanceof SpeedClientItem)
                new Thread(new WatcherClientRunnable(this, watcher)).start();
    }
	
}
