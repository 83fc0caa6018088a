package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * Listener that marks a task item as finished when its device comes back online and as failed when
 * the wait for it times out, pushing each change to the model.
 */
public final class ItemStatusHandler implements TaskListener {
    private TaskBase task;
    private String waitingText;
    private TaskMessage message;

    public ItemStatusHandler(TaskBase taskbase, TaskMessage taskmessage, String s) {
        task = taskbase;
        message = taskmessage;
        waitingText = s;
    }

    public final void onItemBackOnline(TaskItem taskitem) {
        taskitem.itemStatus = TaskItem.ITEM_FINISHED;
        taskitem.itemMessage = message;
        NodeUpdate2 nodeupdate2;
        (nodeupdate2 = new NodeUpdate2(taskitem.devId, null, task.id, taskitem)).clearOperation = true;
        nodeupdate2.taskMessage = task.genWaitingTaskStatusMessage(waitingText);
        task.model.dispatchEvent(nodeupdate2);
    }

    public final void onItemTimedOut(TaskItem taskitem) {
        taskitem.itemStatus = TaskItem.ITEM_FAILED;
        // A timed-out item gets status 3 with the "come_back_online_error" message; unlike
        // onItemBackOnline, no task-level message is attached.
        TaskMessage taskmessage = new TaskMessage("come_back_online_error", waitingText);
        taskitem.itemMessage = taskmessage;
        NodeUpdate2 nodeupdate2;
        (nodeupdate2 = new NodeUpdate2(taskitem.devId, null, task.id, taskitem)).clearOperation = true;
        task.model.dispatchEvent(nodeupdate2);
    }
}
