package com.alvavia.lib.rest.devices;

import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.devices.model.DeviceData;

class DeviceList implements DataObject
{
    int count;
    DeviceData[] results;
}
