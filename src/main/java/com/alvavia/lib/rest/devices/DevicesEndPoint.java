/*
 * Serves device data under /devices: the online device list, a single device, fourteen-day RF and
 * activity metrics, per-device alerts and their deletion, and the custom and GPS positions. The
 * constructor builds one Gson setup and two lists of wrapped statistics fields, then hands their
 * union to a StatisticsDataReader; each metrics request later asks that reader for one of the two
 * lists. Every per-device route first looks the device up through RestAPIHelper and answers 404
 * with the device_not_found key when it is missing. Position writes change the device in memory
 * and then pass it to saveNode.
 */
package com.alvavia.lib.rest.devices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.PATCH;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.alerts.model.AlertsListData;
import com.alvavia.lib.rest.devices.model.Coordinates;
import com.alvavia.lib.rest.devices.model.DeviceData;
import com.alvavia.lib.rest.devices.model.DeviceStatistics;
import com.alvavia.lib.rest.devices.model.serializer.DeviceStatisticsSerializer;
import com.alvavia.lib.rest.devices.statistics.cache.StatisticsDataReader;
import com.alvavia.lib.rest.devices.statistics.model.MetricsData;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AirControlServer;
import unnamed.AlertingRuleEvaluator;
import unnamed.DeviceMetaFields;
import unnamed.LoggedAction;
import unnamed.Loggers;
import unnamed.Loggers2;
import unnamed.StatsTracker;

@Singleton
@Path("/devices")
public class DevicesEndPoint
{
    /**
     * MessageFormat treats doubled single quotes as one literal quote, so id 42 gives: Device with
     * id '42' not found.
     */
    private static final String DEVICE_NOT_FOUND_MESSAGE = "Device with id ''{0}'' not found.";
    private static final String DEVICE_NOT_FOUND_ERROR_KEY = "device_not_found";

    /**
     * Built once in the constructor and shared by every request this singleton handles.
     */
    private final Gson gson;

    /**
     * Built in the constructor with the minutes scale and both field lists, and shared by the two
     * metrics routes.
     */
    private StatisticsDataReader statsReader;
    /**
     * Fields passed to the reader for the rf route.
     */
    private List<TaggedFieldWrapper> rfFields = new ArrayList<TaggedFieldWrapper>();
    /**
     * Fields for the activity route; throughput and capacity values are converted with the Mbps
     * sub-unit divisor, latency with the ms divisor.
     */
    private List<TaggedFieldWrapper> activityFields = new ArrayList<TaggedFieldWrapper>();
    private AirControlServer ac2Server;

    public DevicesEndPoint()
    {
        ac2Server = AirServerLauncher.getServer();
        
        GsonBuilder gb = new GsonBuilder();
        // Null fields are written as JSON null instead of being dropped, so clients see every key.
        gb.serializeNulls();
        // The hierarchy adapter also covers subclasses of DeviceStatistics, not only the exact
        // type.
        gb.registerTypeHierarchyAdapter(DeviceStatistics.class, new DeviceStatisticsSerializer());
        gb.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gb.create();

        // Each helper adds nothing when getOrCreateTaggedField returns null, so a list can hold
        // fewer entries than the calls here.
        addField(DeviceMetaFields.signal.kind, DeviceMetaFields.wlanIf, rfFields, "downlink_signal_level");
        addField(DeviceMetaFields.noise.kind, DeviceMetaFields.wlanIf, rfFields, "downlink_noise_floor");
        addMbpsField(DeviceMetaFields.downlinkCap.kind, DeviceMetaFields.wlanIf, activityFields, "downlink_isolated_capacity");
        addMbpsField(DeviceMetaFields.rxThroughput.kind, DeviceMetaFields.wlanIf, activityFields, "downlink_throughput");
        addMbpsField(DeviceMetaFields.uplinkCap.kind, DeviceMetaFields.wlanIf, activityFields, "uplink_isolated_capacity");
        addMbpsField(DeviceMetaFields.txThroughput.kind, DeviceMetaFields.wlanIf, activityFields, "uplink_throughput");
        addLatencyField(DeviceMetaFields.wlanLatency.kind, DeviceMetaFields.wlanIf, activityFields, "uplink_latency");

        // The reader is built with both lists joined, and each metrics route later passes one of
        // them as the subset to read.
        List<TaggedFieldWrapper> allFields = new ArrayList<TaggedFieldWrapper>();
        allFields.addAll(rfFields);
        allFields.addAll(activityFields);
        // It must be built after all add calls, since it receives the joined list at this point.
        statsReader = new StatisticsDataReader(ac2Server, StatsTracker.MINUTES_SCALE, allFields);
    }

    /**
     * Wraps the field in a plain TaggedFieldWrapper under the given JSON key; used for signal and
     * noise.
     */
    private static void addField(int metaIndex, String ifName, Collection<TaggedFieldWrapper> fields, String restKey)
    {
        TaggedField f = AirServerLauncher.getServer().getOrCreateTaggedField(metaIndex, ifName);
        if (f != null) {
            fields.add(new TaggedFieldWrapper(f, restKey));
        }
    }

    /**
     * Same lookup as addField, but the wrapper divides values by the field's Mbps sub-unit
     * divisor.
     */
    private static void addMbpsField(int metaIndex, String ifName, Collection<TaggedFieldWrapper> fields, String restKey)
    {
        TaggedField f = AirServerLauncher.getServer().getOrCreateTaggedField(metaIndex, ifName);
        if (f != null) {
            fields.add(new MbpsFieldWrapper(f, restKey));
        }
    }
    
    /**
     * Same lookup, with a wrapper that divides by the ms sub-unit divisor and drops the fraction.
     */
    private static void addLatencyField(int metaIndex, String ifName, Collection<TaggedFieldWrapper> fields, String restKey)
    {
        TaggedField f = AirServerLauncher.getServer().getOrCreateTaggedField(metaIndex, ifName);
        if (f != null) {
            fields.add(new LatencyFieldWrapper(f, restKey));
        }
    }

    @GET
    public Response getDeviceList(@Context HttpServletRequest request)
    {
        // Only online devices are listed, and count is the size of that list.
        List<Device> devs = ac2Server.getOnlineDevices();

        DeviceList dList = new DeviceList();
        dList.count = devs.size();

        // Pre-sized to the device count; one DeviceData is added per device.
        List<DeviceData> dListData = new ArrayList<DeviceData>(devs.size());

        try {
            for (Device d : devs) {
                // The alert count is stored on the device itself before DeviceData is built from
                // it.
                d.alertsCount = ac2Server.getScheduler().getAlertsForDevice(d.id).size();
                DeviceData dData = new DeviceData(d);
                // has_auth_info is true exactly when the server holds an entry for this device id.
                dData.status.has_auth_info = ac2Server.getEntry(d.id) != null;
                dListData.add(dData);
            }
            // The array is sized to the list, so toArray fills and returns it.
            dList.results = dListData.toArray(new DeviceData[dListData.size()]);
            
            String content = gson.toJson(dList);
            return RestAPIHelper.createOkResponse(content);
        }
        catch(Exception ex) {
            Loggers.httpdLog.error("Failed to serialize response.", ex);
            return ErrorHandler.createErrorResponse(ex.getMessage(), "internal_server_error", 500);
        }
    }

    @GET
    @Path("{device_id}")
    public Response getDevice(@PathParam("device_id") String deviceId)
    {
        // A missing device ends here with 404 before any counting or serialization.
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }

        try {

            // Same enrichment as in the list route, done for one device.
            d.alertsCount = ac2Server.getScheduler().getAlertsForDevice(d.id).size();
            DeviceData dData = new DeviceData(d);
            dData.status.has_auth_info = ac2Server.getEntry(d.id) != null;
            String content = gson.toJson(dData);
            return RestAPIHelper.createOkResponse(content);

        }
        catch(Exception ex) {
            Loggers.httpdLog.error("Failed to serialize response.", ex);
            return ErrorHandler.createErrorResponse(ex.getMessage(), "internal_server_error", 500);
        }
    }

    @GET
    @Path("{device_id}/rf")
    public Response getDeviceWirelessMetrics(@PathParam("device_id") String deviceId, @Context HttpServletRequest request) {
        // The action is marked started before the device lookup.
        User user = UsersEndPoint.getSessionUser(request);
        LoggedAction act = new LoggedAction("Get RF Data", user.getNodeName());
        LoggedAction.markStarted(Loggers2.serverLog, act);
        
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }
        
        /*
         * last 14 days up to now
         */
        Calendar start = Calendar.getInstance();
        // Day-of-month arithmetic rolls across month ends, so 14 days before the 5th lands in the
        // previous month.
        start.add(Calendar.DAY_OF_MONTH, -14);
        long from = start.getTimeInMillis();
        long to = System.currentTimeMillis();
        
        // Only the rf subset is read, though the reader was built with all fields.
        MetricsData[] data = statsReader.getDataPoints(from, to, d.id, rfFields);
        
        String content = gson.toJson(data);
        Response r = RestAPIHelper.createOkResponse(content);
        LoggedAction.markEnded(Loggers2.serverLog, act);
        return r;
    }

    @GET
    @Path("{device_id}/activity")
    public Response getDeviceActivityMetrics(@PathParam("device_id") String deviceId, @Context HttpServletRequest request) {
        User user = UsersEndPoint.getSessionUser(request);
        LoggedAction act = new LoggedAction("Get Activity Data", user.getNodeName());
        LoggedAction.markStarted(Loggers2.serverLog, act);
        
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }

        /*
         * last 14 days up to now
         */
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -14);
        long from = start.getTimeInMillis();
        long to = System.currentTimeMillis();

        // Same fourteen-day window as the rf route, but reading the activity subset.
        MetricsData[] data = statsReader.getDataPoints(from, to, d.id, activityFields);

        String content = gson.toJson(data);
        Response r = RestAPIHelper.createOkResponse(content);
        LoggedAction.markEnded(Loggers2.serverLog, act);
        return r;
    }

    @GET
    @Path("{device_id}/alerts")
    public Response getDeviceAlerts(@PathParam("device_id") String deviceId, @Context HttpServletRequest request)
    {
        User user = UsersEndPoint.getSessionUser(request);
        LoggedAction act = new LoggedAction("Get Alerts", user.getNodeName());
        LoggedAction.markStarted(Loggers2.serverLog, act);

        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }

        // Unlike the /alerts list route, alerts here are not filtered by time or size.
        List<Alert> alerts = ac2Server.getScheduler().getAlertsForDevice(d.id);

        AlertsListData data = new AlertsListData(alerts);
        Response r = RestAPIHelper.createOkResponse(gson.toJson(data));
        LoggedAction.markEnded(Loggers2.serverLog, act);
        return r;
    }

    @DELETE
    @Path("{device_id}/alerts")
    public Response deleteDeviceAlerts(@PathParam("device_id") String deviceId, @Context HttpServletRequest request)
    {
        User user = UsersEndPoint.getSessionUser(request);
        LoggedAction act = new LoggedAction("Delete Device Alerts", user.getNodeName());
        LoggedAction.markStarted(Loggers2.serverLog, act);

        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }

        // Deletes every alert the scheduler lists for the device; a device without alerts still
        // gets an empty 200 response.
        deleteAlerts(d);

        Response r = RestAPIHelper.createOkResponse(null);
        LoggedAction.markEnded(Loggers2.serverLog, act);
        return r;
    }

    @GET
    @Path("{device_id}/location/custom")
    public Response getDeviceCustomLocation(@PathParam("device_id") String deviceId)
    {
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }
        
        Coordinates pos;
        // Coordinates come from the device only when its position is user-defined; otherwise an
        // empty Coordinates is returned.
        if (d.isUserDefinedPosition()) {
            pos = new Coordinates(d);
        }
        else {
            pos = new Coordinates();
        }
        
        String content = gson.toJson(pos);
        return RestAPIHelper.createOkResponse(content);
    }

    @PUT
    @Path("{device_id}/location/custom")
    public Response setDeviceCustomLocation(@PathParam("device_id") String deviceId, String content)
    {
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }
        // The body is read as Coordinates, where lat or lon may be absent.
        Coordinates pos = gson.fromJson(content, Coordinates.class);
        
        // PUT replaces the whole position: a missing lat or lon is set to the fixed fallback value
        // below rather than kept.
        d.setUserDefinedPosition(true);
        EarthPoint gPos = new EarthPoint();
        // The fallback applies to each coordinate independently, so a body with only lat still
        // overwrites lon.
        gPos.lat = pos.lat != null ? pos.lat.floatValue() : -8.267393E06F;
        gPos.lon = pos.lon != null ? pos.lon.floatValue() : -8.267393E06F;
        d.setEarthPos(gPos);
        
        // saveNode is called only after both the flag and the new position are set on the device.
        ac2Server.saveNode((Node) d);
        
        return RestAPIHelper.createOkResponse(null);
    }
    
    @PATCH
    @Path("{device_id}/location/custom")
    public Response updateDeviceCustomLocation(@PathParam("device_id") String deviceId, String content)
    {
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }
        Coordinates pos = gson.fromJson(content, Coordinates.class);

        // As with PUT, the position becomes user-defined even if the body carries neither
        // coordinate.
        d.setUserDefinedPosition(true);
        EarthPoint gPos = new EarthPoint();
        // PATCH keeps the current value of a missing coordinate, so {"lat": 10.5} changes only
        // latitude.
        gPos.lat = pos.lat != null ? pos.lat.floatValue() : d.getEarthPos().lat;
        gPos.lon = pos.lon != null ? pos.lon.floatValue() : d.getEarthPos().lon;
        d.setEarthPos(gPos);

        ac2Server.saveNode((Node) d);

        return RestAPIHelper.createOkResponse(null);
    }

    @DELETE
    @Path("{device_id}/location/custom")
    public Response deleteDeviceCustomLocation(@PathParam("device_id") String deviceId)
    {
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }

        // The flag is cleared and saved only when the device has a position of its own; otherwise
        // nothing changes, yet the response is still 200.
        if (d.isDeviceDefinedPosition()) {
            d.setUserDefinedPosition(false);
            ac2Server.saveNode((Node) d);
        }

        return RestAPIHelper.createOkResponse(null);
    }

    @GET
    @Path("{device_id}/location/gps")
    public Response getDeviceGPSLocation(@PathParam("device_id") String deviceId)
    {
        Device d = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);
        if (d == null) {
            String errorMessage = MessageFormat.format(DEVICE_NOT_FOUND_MESSAGE, deviceId);
            return ErrorHandler.createErrorResponse(errorMessage, DEVICE_NOT_FOUND_ERROR_KEY, 404);
        }

        Coordinates pos;
        // Mirror of the custom route, keyed on isDeviceDefinedPosition instead.
        if (d.isDeviceDefinedPosition()) {
            pos = new Coordinates(d);
        }
        else {
            pos = new Coordinates();
        }

        String content = gson.toJson(pos);
        return RestAPIHelper.createOkResponse(content);
    }

    /**
     * Collects the ids of the device's alerts and removes them in one deleteAlerts call, the same
     * call the /alerts/delete route uses.
     */
    private void deleteAlerts(Device d) {
        AlertingRuleEvaluator sched = ac2Server.getScheduler();

        List<Alert> alerts = sched.getAlertsForDevice(d.id);
        List<Integer> ids = new ArrayList<Integer>();
        for (Alert a : alerts) {
            ids.add(a.getId());
        }
        sched.deleteAlerts(ids);
    }//deleteAlerts
}
