package com.alvavia.lib.rest.tasks.model;

import com.alvavia.lib.rest.DataObject;

/**
 * Body of POST /jobs: {"name": "reboot", "args": {"device_ids": ["12"]}}.
 */
public class NewTaskData implements DataObject
{
    public String name;
    public ArgumentsData args;
}
