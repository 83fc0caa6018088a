package com.alvavia.lib.rest.devices.statistics.model;

import com.alvavia.lib.rest.DataObject;

import java.util.ArrayList;
import java.util.List;

public class MetricsData implements DataObject
{
    public String metric;
    public int count;
    public long from;
    public List<StatisticsData> data = new ArrayList<StatisticsData>();
}
