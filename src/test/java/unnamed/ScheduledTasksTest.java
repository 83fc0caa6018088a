package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.TaskBase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ScheduledTasksTest {

	private static TaskBase schedule(AirControlServer server, int at, int type) {
		TaskBase task = new RebootTask().initTaskForNodes(new ArrayList<Device>(), server, false);
		task.setStatus(TaskBase.STATUS_SCHEDULED);
		task.setScheduledStartTime(at);
		task.setSchedulingType(type);
		task.setSchedulingPeriod(1);
		task.setScheduledEndTime(at + 60);
		task.setParent(server.getScheduledTasksGroup());
		server.serverHandle.addNode(task);
		return task;
	}

	/** The server's scheduler, as the start runs it: the scheduled tasks loaded, on a thread of its own. */
	private static void startScheduler(AirControlServer server) {
		server.statistics = new TaskScheduler2(server);
		server.statistics.loadScheduledTasks();
		Thread scheduler = new Thread(server.statistics);
		scheduler.setDaemon(true);
		scheduler.start();
	}

	/** A removed or canceled scheduled task does not run; a task that ran leaves the Scheduled Tasks group. */
	@Test
	public void removedOrCanceledTasksDoNotRunAndARunTaskLeavesTheScheduledGroup() throws Exception {
		AirControlServer server = DeviceRemoveAlertsTest.server();
		startScheduler(server);
		int at = Clock.now() + 2;
		TaskBase run = schedule(server, at, TaskBase.TYPE_SCHEDULE_ONCE);
		TaskBase removed = schedule(server, at, TaskBase.TYPE_SCHEDULE_ONCE);
		TaskBase canceled = schedule(server, at, TaskBase.TYPE_SCHEDULE_PERIODICALLY);

		server.serverHandle.submitNode(removed.id); // Remove, confirmed
		canceled.doCancel(server, "admin"); // as POST /api/jobs/{id}/cancel does
		Thread.sleep(5000);

		assertEquals(TaskBase.STATUS_SCHEDULED, removed.status);
		assertEquals("one run, no occurrence of the canceled task", Arrays.asList(canceled, run), server.getTasksGroup().collectNodesByClass(TaskBase.class));
		assertEquals(Arrays.asList(canceled), server.getScheduledTasksGroup().getChildren());
		server.statistics.stopped = true;
		server.storage.reset();
	}

	/** A one-shot task whose time had already passed when the scheduler looked still runs and leaves the Scheduled Tasks group. */
	@Test
	public void aOneShotTaskWhoseTimeHasPassedRunsAndLeavesTheScheduledGroup() throws Exception {
		AirControlServer server = DeviceRemoveAlertsTest.server();
		TaskBase late = schedule(server, Clock.now() - 5, TaskBase.TYPE_SCHEDULE_ONCE);
		startScheduler(server);
		Thread.sleep(2000);

		assertEquals("the late task ran", TaskBase.STATUS_FINISHED, late.status);
		assertEquals(Arrays.asList(), server.getScheduledTasksGroup().getChildren());
		server.statistics.stopped = true;
		server.storage.reset();
	}

	/** A periodic task still runs when the scheduler wakes a second after the run's time. */
	@Test
	public void aPeriodicRunIsNotSkippedWhenTheWakeUpIsLate() throws Exception {
		AirControlServer server = DeviceRemoveAlertsTest.server();
		startScheduler(server);
		TaskBase hourly = schedule(server, Clock.now() + 2, TaskBase.TYPE_SCHEDULE_PERIODICALLY);
		hourly.setSchedulingPeriodUnit(2);
		Thread.sleep(500);
		// the clock moves a second on while the scheduler sleeps, so it wakes at the run's time plus one
		Clock.init(Clock.now() + 1);
		try {
			Thread.sleep(4000);
			assertEquals("the periodic task ran", 1, hourly.getExecCount());
		} finally {
			Clock.init(Clock.now() - 1);
			server.statistics.stopped = true;
			server.storage.reset();
		}
	}
}
