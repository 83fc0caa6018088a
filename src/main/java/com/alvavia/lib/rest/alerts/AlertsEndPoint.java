/*
 * Serves the alert list and bulk alert deletion under /alerts, reading from and writing to the
 * alert query and scheduler of the shared server. Each request resolves the session user, records
 * a logged action around its work, and serializes results with Gson, which writes dates through
 * JsonDateSerializer.
 */
package com.alvavia.lib.rest.alerts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.TimeUnit;
import com.alvavia.lib.rest.alerts.model.AlertsListData;
import com.alvavia.lib.rest.users.UsersEndPoint;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.NavigableSet;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AirControlServer;
import unnamed.AlertQuery;
import unnamed.Clock;
import unnamed.LoggedAction;
import unnamed.Loggers2;

@Singleton
@Path("/alerts")
public class AlertsEndPoint
{

    /**
     * Gson needs the full generic type to read a JSON array as a list of Integer; a raw List would
     * yield Double elements.
     */
    private Type listType = new TypeToken<List<Integer>>() { }.getType();
    private Gson gson;
    private AirControlServer ac2Server;

    public AlertsEndPoint()
    {
        ac2Server = AirServerLauncher.getServer();

        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gb.create();
    }

    @GET
    public Response getAlerts(@Context HttpServletRequest request,
                              @QueryParam("size") Integer reqSize,
                              @QueryParam("after_id") Integer afterId,
                              @QueryParam("time") String time)
    {
        User user = UsersEndPoint.getSessionUser(request);
        LoggedAction act = new LoggedAction("Get Alerts", user.getNodeName());
        LoggedAction.markStarted(Loggers2.serverLog, act);
        
        AlertQueryParametersValidator validator = new AlertQueryParametersValidator();
        // Zero means no lower bound, which selects a full snapshot below.
        int afterTime = 0;

        if (time != null) {
            validator.validateTime(time);
            // Input is lowercased to match the constant names, so HOUR and hour both select hour;
            // with hour the bound is now minus 3,600,000 ms, converted by Clock.fromMillis.
            TimeUnit unit = TimeUnit.valueOf(time.toLowerCase());
            afterTime = Clock.fromMillis(System.currentTimeMillis() - unit.getValue());
        }

        if (afterId != null) {
            Alert alert = validator.validateId(afterId, ac2Server);
            // When both filters are given the later bound wins; an alert at time 500 with a time
            // bound of 800 keeps 800.
            afterTime = Math.max(alert.getTime(), afterTime);
        }

        AlertQuery sched = ac2Server.getScheduler().getAlertQuery();
        NavigableSet<Alert> alerts;
        if (afterTime > 0) {
            alerts = sched.getAlertsFrom(afterTime);
        }
        else {
            alerts = sched.snapshot();
        }

        if (reqSize != null) {
            // Size trimming is applied after the time filter, to the already filtered set.
            alerts = sched.takeLatest(reqSize, alerts);
        }

        AlertsListData data = new AlertsListData(alerts);
        Response r = RestAPIHelper.createOkResponse(gson.toJson(data));
        LoggedAction.markEnded(Loggers2.serverLog, act);
        return r;
    }

    @POST
    @Path("delete")
    public Response deleteAlerts(@Context HttpServletRequest request, String content)
    {
        User user = UsersEndPoint.getSessionUser(request);
        LoggedAction act = new LoggedAction("Delete Alerts", user.getNodeName());
        LoggedAction.markStarted(Loggers2.serverLog, act);
        
        // The body is a JSON array of alert ids, for example [3, 7].
        List<Integer> ids = gson.fromJson(content, listType);
        ac2Server.getScheduler().deleteAlerts(ids);
        
        Response r = RestAPIHelper.createOkResponse(null);
        LoggedAction.markEnded(Loggers2.serverLog, act);
        return r;
    }

}
