package com.alvavia.lib.rest.tasks.model.response.events;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.lib.rest.DataObject;

/**
 * State of one device in a job.
 */
public class TaskEvent implements DataObject
{
    // indexed by TaskItem.ITEM_WAITING .. ITEM_STOPPED
    private static final String[] STATUS_NAMES = { "waiting", "processing", "finished", "failed", "canceled", "stopped" };

    public int device_id;
    public String status;
    public String message;

    public TaskEvent(TaskItem item)
    {
        device_id = item.devId;
        status = STATUS_NAMES[item.itemStatus];
        message = item.message;
    }
}
