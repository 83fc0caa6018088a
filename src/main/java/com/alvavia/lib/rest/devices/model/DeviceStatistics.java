package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.DeviceProperty;

/**
 * Latest monitored values of a device by property name; DeviceStatisticsSerializer writes them
 * as one flat object.
 */
public class DeviceStatistics implements DataObject
{
    private Map<String, Integer> values = new LinkedHashMap<String, Integer>();

    public DeviceStatistics(Device device)
    {
        if (device.monitoredValues != null) {
            for (DeviceProperty p : device.monitoredValues) {
                values.put(p.getName(), p.getValue());
            }
        }
    }

    public Map<String, Integer> getValues()
    {
        return values;
    }
}
