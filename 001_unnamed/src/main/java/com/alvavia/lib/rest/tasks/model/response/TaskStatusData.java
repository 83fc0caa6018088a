package com.alvavia.lib.rest.tasks.model.response;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.Error$ErrorDetails;
import com.alvavia.lib.rest.tasks.model.response.events.TaskEvent;
import com.alvavia.lib.rest.tasks.model.response.summary.CompletionSummaryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.Clock;

public class TaskStatusData implements DataObject
{
    public int id;
    public String name;
    public String status;
    public int user_id;
    public Date updated_on;
    public MetaData meta;

    public List<TaskEvent> events = new ArrayList<TaskEvent>();

    public Map<String, Error$ErrorDetails> validation_errors;

    private Date created_on;

    private Date completed_on;

    CompletionSummaryData completion_summary;

    /**
     * Maps the numeric task status to its text; 0 and 1 both read as queued, and 3 or any other
     * code falls to invalid.
     */
    public static String getStatusAsText(TaskBase task)
    {
        switch (task.getStatus())
        {
            case 0:
                return TaskStatusData$TaskStatus.queued.toString();
            case 1:
                return TaskStatusData$TaskStatus.queued.toString();
            case 2:
                return TaskStatusData$TaskStatus.active.toString();
            case 4:
                return TaskStatusData$TaskStatus.completed.toString();
            default:
                return TaskStatusData$TaskStatus.invalid.toString();

        }
    }

    /**
     * The visitor runs first, so the id, user, status and dates set below always win over anything
     * it assigns.
     */
    public TaskStatusData(TaskBase task)
    {
        // first apply implementation specific details by visitor
        task.accept(new TaskStatusData$TaskStatusVisitor(this));

        this.id = task.id;
        this.user_id = task.startedByUserId;

        this.status = getStatusAsText(task);

        this.created_on = Clock.toDate(task.getStartTime());
        // completed_on stays null until the task reports finished, so an unfinished task carries
        // no finish time.
        if (task.isFinished())
        {
            this.completed_on = Clock.toDate(task.getFinishTime());
        }
    }

}
