/*
 * Stops every watcher of every item in the speed task and then saves the task through its model. A
 * watcher whose stop throws is printed and written to the task's debug output, and the loop
 * carries on, so the remaining watchers are still stopped and the task is still saved.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask;

import java.util.Iterator;

public final class SpeedTaskStopRunnable implements Runnable {
	private SpeedTask task;

	public SpeedTaskStopRunnable(SpeedTask speedtask) {
		task = speedtask;
	}

	public final void run() {
		Iterator iterator = SpeedTask.getItemList(task).iterator();
		while (iterator.hasNext()) {
			SpeedTask.StItem stitem = (SpeedTask.StItem) iterator.next();
			for (SpeedWatcher speedwatcher : stitem.watchers)
				try {
					speedwatcher.stop();
				}
				catch (Throwable throwable1) {
					throwable1.printStackTrace();
					task.dbg((new StringBuilder()).append("got ex ").append(throwable1).toString());
				}
		}

		task.model.saveTask(task);
	}

}
