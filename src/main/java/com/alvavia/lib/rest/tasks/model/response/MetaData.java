package com.alvavia.lib.rest.tasks.model.response;

import com.alvavia.lib.rest.DataObject;

public class MetaData implements DataObject
{
    public int progress;

    MetaData(int progress)
    {
        this.progress = progress;
    }
}
