package com.alvavia.lib.rest.alerts;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.lib.rest.QueryParametersValidator;

import unnamed.AirControlServer;

class AlertQueryParametersValidator extends QueryParametersValidator
{
    Alert validateId(int id, AirControlServer server)
    {
        Alert alert = server.getScheduler().getAlertQuery().getAlertById(id);
        if (alert == null) {
            throw invalid("after_id", id);
        }
        return alert;
    }
}
