package unnamed;

import com.alvavia.ac.model.tasks.SyncLocationTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/** Completes the items of devices that came back online after the location was written. */
public final class SyncLocationListener implements TaskListener {
	private final SyncLocationTask task;

	public SyncLocationListener(SyncLocationTask task) {
		this.task = task;
	}

	@Override
	public final void onItemBackOnline(TaskItem item) {
		item.itemStatus = TaskItem.ITEM_FINISHED;
		item.itemMessage = new TaskMessage("sync_location_complete");
		item.device.setUserDefinedPosition(false);
		NodeUpdate2 update = new NodeUpdate2(task.id, item);
		update.deviceId = item.devId;
		update.flags = item.device.getFlags();
		update.clearOperation = true;
		update.forceNotify = true;
		task.model.fireTreeEvent(update);
	}

	@Override
	public final void onItemTimedOut(TaskItem item) {
		item.itemStatus = TaskItem.ITEM_FAILED;
		item.itemMessage = new TaskMessage("device_failed_to_come_back_online_error");
		NodeUpdate2 update = new NodeUpdate2(item.devId, null, task.id, item);
		update.clearOperation = true;
		task.model.fireTreeEvent(update);
	}
}
