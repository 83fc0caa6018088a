/*
 * A JSON view of one alert; the snake_case field names become the keys Gson writes, and the
 * constructor copies and converts each value from the alert.
 */
package com.alvavia.lib.rest.alerts.model;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.lib.rest.DataObject;

import java.util.Date;

import unnamed.Clock;

public class AlertData implements DataObject
{
    private int id;
    private int device_id;
    private Date time;
    private String type;
    private String rule_name;

    public AlertData(Alert alert)
    {
        id = alert.getId();
        device_id = alert.getDevId();
        time = Clock.toDate(alert.getTime());
        type = Alert.getTypeFormatter().format(alert.getType()).toLowerCase();
        rule_name = alert.getCause();
    }

}
