/*
 * Runnable that TaskScheduler2 starts on its own thread, outside its lock. It submits each new
 * task occurrence to the model, then saves each periodic task whose run count and last scheduling
 * time were updated.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.Iterator;
import java.util.List;

final class ScheduledTaskDispatcher implements Runnable {
	private List addedTasks;
	private List removedTasks;
	private TaskScheduler2 scheduler;
	
	ScheduledTaskDispatcher(TaskScheduler2 taskScheduler2, List newOccurences, List oldOccurences) {
		scheduler = taskScheduler2;
		addedTasks = newOccurences;
		removedTasks = oldOccurences;
	}

	@Override
	public final void run() {
		// submit the new occurrences, then save the updated periodic tasks
		for (Iterator it = addedTasks.iterator(); it.hasNext();) {
			scheduler.model.submitTask((TaskBase) it.next());
		}

		for (Iterator it = removedTasks.iterator(); it.hasNext();) {
			scheduler.model.saveNode((Node) it.next());
		}
	}
}
