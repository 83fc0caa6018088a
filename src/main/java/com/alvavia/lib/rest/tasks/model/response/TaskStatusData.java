/*
 * Builds the REST view of a task's status. The constructor first passes the task to
 * TaskStatusVisitor, whose fill method runs only for the eight task types with an overriding visit
 * method. For those it sets the name, progress meta, one event per item and, once the task is
 * finished, a completion summary. The constructor then copies the id, the starting user, a text
 * status and the start and finish dates.
 */
package com.alvavia.lib.rest.tasks.model.response;

import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.Error;
import com.alvavia.lib.rest.tasks.TaskType;
import com.alvavia.lib.rest.tasks.model.response.events.TaskEvent;
import com.alvavia.lib.rest.tasks.model.response.summary.CompletionSummaryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.Clock;
import unnamed.NodeVisitor;

public class TaskStatusData implements DataObject
{
    public int id;
    public String name;
    public String status;
    public int user_id;
    public Date updated_on;
    public MetaData meta;

    /**
     * Starts as an empty list so fill can append to it; it stays empty for task types the visitor
     * does not fill.
     */
    public List<TaskEvent> events = new ArrayList<TaskEvent>();

    public Map<String, Error.ErrorDetails> validation_errors;

    /**
     * Set from the task's start time on every construction.
     */
    private Date created_on;

    /**
     * Stays null until the task reports itself finished.
     */
    private Date completed_on;

    /**
     * Package-visible and set only by fill, and only for finished tasks.
     */
    CompletionSummaryData completion_summary;

    /**
     * Collapses the task's status codes into four labels: NEW and SCHEDULED both become "queued",
     * RUNNING becomes "active" and FINISHED becomes "completed". Any other code becomes "invalid".
     * The label is the enum constant's name.
     */
    public static String getStatusAsText(TaskBase task)
    {
        switch (task.getStatus())
        {
            case TaskBase.STATUS_NEW:
                return TaskStatus.queued.toString();
            case TaskBase.STATUS_SCHEDULED:
                return TaskStatus.queued.toString();
            case TaskBase.STATUS_RUNNING:
                return TaskStatus.active.toString();
            case TaskBase.STATUS_FINISHED:
                return TaskStatus.completed.toString();
            default:
                return TaskStatus.invalid.toString();

        }
    }

    /**
     * The visitor writes name, meta, events and completion_summary, while the lines after it write
     * id, user_id, status and the dates, so the two steps never overwrite each other's fields.
     */
    public TaskStatusData(TaskBase task)
    {
        // first apply implementation specific details by visitor
        task.accept(new TaskStatusVisitor(this));

        this.id = task.id;
        this.user_id = task.startedByUserId;

        this.status = getStatusAsText(task);

        this.created_on = Clock.toDate(task.getStartTime());
        if (task.isFinished())
        {
            this.completed_on = Clock.toDate(task.getFinishTime());
        }
    }

    /**
     * The constant names are the exact strings stored in status.
     */
    public enum TaskStatus
    {
        queued, active, completed, invalid
    }

    /**
     * Fills the parts that depend on the task type: the job name, progress, item events and, once
     * finished, the summary. Task types without a job name get none of these.
     */
    static class TaskStatusVisitor extends NodeVisitor
    {
        /**
         * The object being filled; fill writes straight into its fields.
         */
        private TaskStatusData data;

        TaskStatusVisitor(TaskStatusData data)
        {
            this.data = data;
        }

        /**
         * The name is the TaskType constant's name, so a ManageTask gets "start_monitoring".
         * Events are added in the order getItems returns them, and the summary is built from that
         * same item list.
         */
        private void fill(TaskBase task, TaskType type)
        {
            data.name = type.name();
            data.meta = new MetaData(task.getProgress());
            for (TaskItem item : task.getItems()) {
                data.events.add(new TaskEvent(item));
            }
            if (task.isFinished()) {
                data.completion_summary = new CompletionSummaryData(task.getItems());
            }
        }

        @Override
        public void visit(DeleteTask node) { fill(node, TaskType.delete); }
        @Override
        public void visit(ReconnectTask node) { fill(node, TaskType.reconnect); }
        @Override
        public void visit(ManageTask node) { fill(node, TaskType.start_monitoring); }
        @Override
        public void visit(UnmanageTask node) { fill(node, TaskType.stop_monitoring); }
        @Override
        public void visit(RebootTask node) { fill(node, TaskType.reboot); }
        @Override
        public void visit(UpdateFirmwareTask node) { fill(node, TaskType.update_group_firmware); }
        @Override
        public void visit(DiscoverTask node) { fill(node, TaskType.discovery); }
        @Override
        public void visit(CredentialsCheckTask node) { fill(node, TaskType.check_credentials); }
    }

}
