package com.alvavia.lib.rest.tasks;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.rest.QueryParametersValidator;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;
import com.alvavia.lib.tree.Node;

import unnamed.AbstractServerModel;

class TaskQueryParametersValidator extends QueryParametersValidator
{
    TaskBase validateId(int id, AbstractServerModel server)
    {
        Node node = server.getNode(id);
        if (!(node instanceof TaskBase)) {
            throw invalid("after_id", id);
        }
        return (TaskBase) node;
    }

    /**
     * A missing status passes; otherwise it must name a task status.
     */
    void validateStatus(String status)
    {
        if (status == null) {
            return;
        }
        try {
            TaskStatusData.TaskStatus.valueOf(status);
        }
        catch (IllegalArgumentException e) {
            throw invalid("status", status);
        }
    }
}
