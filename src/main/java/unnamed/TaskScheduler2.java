/*
 * Keeps the scheduled tasks of the tasks group and runs a loop that collects due tasks, submits
 * them and sleeps until the next due time. One-shot tasks leave the list once submitted. Periodic
 * ones stay, a copy is submitted for each run, and the original's run count and last scheduling
 * time are updated and saved. Node added and removed callbacks change the list under this object's
 * lock and interrupt the sleep so the wait is recomputed, while submitting and saving run on a
 * ScheduledTaskDispatcher thread.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskScheduler2 extends ModelListenerAdapter implements Runnable {
	
	private List<TaskBase> scheduledTasks;
	AbstractServerModel model;
	public Thread schedulerThread;
	public volatile boolean stopped;
	// the wake-up time the previous check planned, 0 before the first
	private int plannedTime;
	
	public TaskScheduler2(AbstractServerModel model) {
		scheduledTasks = new ArrayList<TaskBase>();
		this.model = model;
	}
	
	public final void loadScheduledTasks() {
		model.registerListener(this);
		
		List<TaskBase> scheduledTasks = model.getTasksGroup().collectNodesByClass(TaskBase.class);
		for (TaskBase task : scheduledTasks) {
			if (task.isScheduled()) {
				this.scheduledTasks.add(task);
			}
		}
		
		// Does nothing if the loop thread has not started; once it has, the interrupt makes it
		// rescan the list at once.
		wakeScheduler();
	}

	// it returns number of millis till next task execution
	private long collectDueTasks(int now, List<TaskBase> dueTasks) {
		long waitTime;

		// With nothing scheduled the next wake-up is 1,000,000 seconds away.
		int nextTaskTime = 1000000 + now;
		for (Iterator<TaskBase> i = scheduledTasks.iterator(); i.hasNext();) {
			TaskBase task = i.next();
			// a canceled task (Cancel, REST cancel) is not run again
			if (task.isCancelRequested()) {
				i.remove();
				continue;
			}
			int scheduledTime =  task.getScheduledTime();
			if (task.isPeriodic()) {
				// A periodic task past its end time is neither run nor used for the wake-up time,
				// but it stays in the list.
				if (task.getScheduledEndTime() > now) {
					if (scheduledTime <= now) {
						// check if need execute it
						int diff = now - scheduledTime;
						int interval = task.getSchedulingPeriodInSeconds();
						
						// A periodic task runs when now lands on a period boundary, or when the last
						// boundary is the wake-up the previous check planned and it came late.
						if ( diff % interval == 0 || now - diff % interval == plannedTime) {

							if ( !task.isDisabled()) {
								dueTasks.add(task);
							}
							// Example: start 1000, interval 60, now 1125 gives diff 125 and
							// remainder 5, so the last boundary is 1120; if the previous pass
							// planned 1120, the task runs late and the next wake-up is 1180.
							nextTaskTime = Math.min(nextTaskTime, now - diff % interval + interval);
						} else {
							// Not due: the next boundary is start + (diff / interval + 1) *
							// interval, so start 1000, interval 60 and now 1090 give 1120.
							int facturedNumber = diff / interval;
							nextTaskTime = Math.min(nextTaskTime, scheduledTime + facturedNumber * interval + interval);
						}
					} else {
						// A periodic task that has not started yet sets the wake-up to its start
						// time.
						nextTaskTime = Math.min(nextTaskTime, scheduledTime);
					}
				}
			} else{
				// A one-shot task whose time has come or already passed is collected.
				if (scheduledTime > now) {
					nextTaskTime = Math.min(nextTaskTime, scheduledTime);
				} else {
					// A disabled one-shot task whose time has passed stays in the list, is checked
					// again each pass and does not shorten the wait.
					if ( !task.isDisabled() ) {
						dueTasks.add(task);
					}
				}
			}
		}

		// Stored so the next pass can recognise a late wake-up at exactly this boundary.
		plannedTime = nextTaskTime;
		// Seconds become milliseconds, and the long literal keeps the product from overflowing
		// int.
		waitTime = (nextTaskTime - now) * 1000L;
		return waitTime;
	}
	
	@Override
	public final void run() {
		// Kept so that wakeScheduler can interrupt this thread.
		schedulerThread = Thread.currentThread();
		schedulerThread.setName("TaskScheduler thread");
		logInfo("initialized");
		
		List<TaskBase> submittedTasks = new ArrayList<TaskBase>();
		List<TaskBase> newOccurences = new ArrayList<TaskBase>();
		List<TaskBase> oldOccurences = new ArrayList<TaskBase>();
		
		while (!stopped) {
			
			submittedTasks.clear();
			oldOccurences.clear();
			newOccurences.clear();
			
			long waitTime;
			// The lock covers both collecting and updating, so node callbacks cannot change the
			// list in the middle of a scan.
			synchronized (this) {
				int now = Clock.now();
				waitTime = collectDueTasks(now, submittedTasks);

				// collect info about new submitted tasks and scheduled tasks
				for (TaskBase task : submittedTasks) {
					
					if (task.isPeriodic()) {
						// The copy gets id 0, scheduling type 0 and status 0, and the original's
						// exec count goes up by one, for example from 4 to 5.
						TaskBase newOccurence = BinarySerializer.copy(task);
						newOccurence.id = 0;
						newOccurence.setSchedulingType(0);
						task.setLastSchedulingTime(now);
						task.setExecCount(task.getExecCount() + 1);
						
						oldOccurences.add(task);
						task = newOccurence;
						task.setStatus(0);
					} else {
						// Removing the one-shot task stops it from being collected again; the task
						// itself is submitted with status 1.
						scheduledTasks.remove(task);
						task.setStatus(1);
					}

					newOccurences.add(task);
					// Each submitted task gets cause 1, whereas RuleEvaluator sets cause 2 on the
					// tasks it triggers.
					task.setCause(1);
				}

			}
			
			if (oldOccurences.size() != 0 || newOccurences.size() != 0) {
				// The lists are cleared at the start of each pass, so the dispatcher thread gets
				// copies that stay intact.
				ArrayList<TaskBase> ooCopy = new ArrayList<TaskBase>(oldOccurences);
				ArrayList<TaskBase> noCopy = new ArrayList<TaskBase>(newOccurences);
				new Thread(new ScheduledTaskDispatcher(this, noCopy, ooCopy)).start();
			}
			
			try {
				logInfo("---- next wake-up time in " + (waitTime/1000) + " seconds");
				// An interrupt from wakeScheduler ends the sleep early, and the loop starts a new
				// scan at once.
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				Thread.interrupted();
			}

			// A stop is noticed only once the sleep ends or is interrupted.
			if (stopped) {
				break;
			}
			
		}
	}
		
	private synchronized void wakeScheduler() {
		if (schedulerThread != null) {
			schedulerThread.interrupt();
		}
	}

	@Override
	public final void onNodeAdded(Node node, int parentNodeId) {
		if (node instanceof TaskBase) {
			TaskBase task = (TaskBase) node;
			// Only tasks for which isScheduled holds join the list, and the interrupt makes the
			// loop recompute its wait to include the new task.
			if (task.isScheduled()) {
				synchronized (this) {
					scheduledTasks.add(task);
					wakeScheduler();
				}
			}
		}
	}
	
	@Override
	public final void onNodeRemoved(int nodeId) {
		// If getNode no longer returns the node, the list is left as it is.
		Node node = model.getNode(nodeId);
		if (node instanceof TaskBase) {
			TaskBase task = (TaskBase) node;
			if (task.isScheduled()) {
				synchronized (this) {
					scheduledTasks.remove(task);
					wakeScheduler();
				}
			}
		}
	}

	private static void logInfo(String msg) {
		Loggers2.taskSchedulerLog.info(msg);
	}
	
}
