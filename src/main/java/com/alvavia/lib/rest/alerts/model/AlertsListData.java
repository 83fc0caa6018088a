package com.alvavia.lib.rest.alerts.model;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.lib.rest.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlertsListData implements DataObject
{
    private int count;
    private List<AlertData> results = new ArrayList<AlertData>();

    public AlertsListData(Collection<Alert> alerts)
    {
        for (Alert a : alerts) {
            results.add(new AlertData(a));
        }
        count = results.size();
    }
}
