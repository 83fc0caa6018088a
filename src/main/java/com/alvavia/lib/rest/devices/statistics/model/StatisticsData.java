package com.alvavia.lib.rest.devices.statistics.model;

import com.alvavia.lib.rest.DataObject;

/**
 * One sample; a null value marks a gap.
 */
public class StatisticsData implements DataObject
{
    public long timestamp;
    public Float value;
}
