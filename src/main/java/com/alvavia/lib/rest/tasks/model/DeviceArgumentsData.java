package com.alvavia.lib.rest.tasks.model;

import java.util.List;

public class DeviceArgumentsData extends ArgumentsData
{
    public List<String> device_ids;
}
