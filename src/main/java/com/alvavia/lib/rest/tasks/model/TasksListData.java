package com.alvavia.lib.rest.tasks.model;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TasksListData implements DataObject
{
    private int count;
    private List<TaskStatusData> results = new ArrayList<TaskStatusData>();

    public TasksListData(Collection<TaskBase> tasks)
    {
        for (TaskBase t : tasks) {
            results.add(new TaskStatusData(t));
        }
        count = results.size();
    }
}
