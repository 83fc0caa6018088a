package com.alvavia.lib.rest.key.model;

import com.alvavia.lib.rest.DataObject;

public class HealthData implements DataObject
{
    public String mac_address;
}
