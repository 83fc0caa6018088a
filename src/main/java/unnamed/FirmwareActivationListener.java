/*
 * Reports how a firmware activation ended for one task item: the device either came back or timed
 * out. Both paths set the item's status and message, then fire a NodeUpdate2 with clearOperation
 * set through the task's model.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;

public final class FirmwareActivationListener
  implements TaskListener
{
  private UpdateFirmwareTask task;
  private TaskMessage message;
  
  public FirmwareActivationListener(UpdateFirmwareTask task, TaskMessage message)
  {
    this.task = task;
    this.message = message;
  }
  
  @Override
  public final void onItemTimedOut(TaskItem taskItem)
  {
    taskItem.itemStatus = TaskItem.ITEM_FAILED;
    // The timeout path gives the item a fixed failure message instead of the message passed to the
    // constructor.
    taskItem.itemMessage = new TaskMessage("device_failed_to_come_back_online_error");
    NodeUpdate2 update = new NodeUpdate2(taskItem.devId, null, this.task.id, taskItem);
    update.clearOperation = true;
    this.task.model.fireTreeEvent(update);
  }
  
  @Override
  public final void onItemBackOnline(TaskItem taskItem)
  {
    taskItem.itemStatus = TaskItem.ITEM_FINISHED;
    taskItem.itemMessage = this.message;
    NodeUpdate2 update = new NodeUpdate2(this.task.id, taskItem);
    update.deviceId = taskItem.devId;
    // The cast requires an UpdateFirmwareTask item; the version string reported to the tree comes
    // from the item's firmware.
    update.firmwareVersion = ((UpdateFirmwareTask.FwTaskItem)taskItem).fw.getVersionString();
    update.clearOperation = true;
    // forceNotify is set only on the success path.
    update.forceNotify = true;
    this.task.model.fireTreeEvent(update);
  }
}
