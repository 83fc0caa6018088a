/*
 * REST resource for jobs. It lists tasks from a shared TasksCollection with time, after-id, status
 * and size filters, returns one task's status, and creates, cancels and repeats tasks. Creating
 * maps the request's task name and argument object to a concrete task type, resolves the device
 * ids in the arguments to Device nodes, initializes the task for them and submits it to the
 * server. Each mutating call sets the session user as the server handle's current user before
 * acting. Responses are JSON built by one Gson with a date serializer and an arguments
 * deserializer.
 */
package com.alvavia.lib.rest.tasks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.TimeUnit;
import com.alvavia.lib.rest.firmware.FirmwareEndPoint;
import com.alvavia.lib.rest.tasks.model.ArgumentsData;
import com.alvavia.lib.rest.tasks.model.ArgumentsDataDeserializer;
import com.alvavia.lib.rest.tasks.model.CredentialArgumentsData;
import com.alvavia.lib.rest.tasks.model.CredentialsData;
import com.alvavia.lib.rest.tasks.model.DeviceArgumentsData;
import com.alvavia.lib.rest.tasks.model.FirmwareArgumentsData;
import com.alvavia.lib.rest.tasks.model.IPRangeArgumentsData;
import com.alvavia.lib.rest.tasks.model.NewTaskData;
import com.alvavia.lib.rest.tasks.model.TasksListData;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AirControlServer;
import unnamed.AirControlServer2;
import unnamed.Clock;
import unnamed.DeviceRecord;

@Path("/jobs")
@Singleton
public class TasksEndPoint {

    /**
     * Doubled quotes are MessageFormat's escape for a literal quote, so id 42 renders as "Job with
     * id '42' not found."
     */
    static final String JOB_NOT_FOUND_MESSAGE = "Job with id ''{0}'' not found.";
    static final String JOB_NOT_FOUND_ERROR_KEY = "job_not_found";

    private Gson gson;
    private AirControlServer ac2Server;
    private TasksCollection tasks;

    public TasksEndPoint(){

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        // createNewTask casts args to a concrete argument class for each task name, which relies
        // on this deserializer producing that class.
        gsonBuilder.registerTypeAdapter(ArgumentsData.class, new ArgumentsDataDeserializer());

        gson = gsonBuilder.create();

        ac2Server = AirServerLauncher.getServer();

        // Seeds the collection with every TaskBase under the root; after that, TasksCollection
        // tracks changes through its listener.
        List<TaskBase> tasks = ac2Server.getRoot().collectNodesByClass(TaskBase.class);
        this.tasks = new TasksCollection(ac2Server, tasks);
    }


    @GET
    public Response getTasks(@QueryParam("size") Integer size, @QueryParam("after_id") Integer afterId,
                             @QueryParam("status") String status, @QueryParam("time") String time){

        TaskQueryParametersValidator validator = new TaskQueryParametersValidator();

        // A value of 0 means no lower bound on start time.
        int minStartTime = 0;

        if(time != null){

            validator.validateTime(time);

            // The value is lowercased before the TimeUnit lookup, so the letter case in the query
            // does not matter.
            TimeUnit timeUnit = TimeUnit.valueOf(time.toLowerCase());
            long currentTimestamp = System.currentTimeMillis();
            // The unit value is subtracted from milliseconds, so a unit worth 3600000 gives the
            // clock value for one hour ago.
            minStartTime = Clock.fromMillis(currentTimestamp - timeUnit.getValue());
        }

        int afterStartTime = 0;

        if(afterId != null){

            // The validator returns the task with that id, and its start time becomes a second
            // lower bound.
            TaskBase afterTask = validator.validateId(afterId, ac2Server);
            afterStartTime = afterTask.getStartTime();

            // The later bound wins: bounds of 500 and 800 give 800.
            minStartTime = Math.max(afterStartTime, minStartTime);
        }

        validator.validateStatus(status);

        NavigableSet<TaskBase> tasksSubSet;

        // Without a positive bound, the whole live set is used.
        if(minStartTime > 0){
            tasksSubSet = tasks.getTasks(minStartTime);
        }else{
            tasksSubSet = tasks.getTasks();
        }

        // When size is given, that branch also applies status, with null meaning all statuses.
        // Status alone filters the full subset.
        if(size != null){
            tasksSubSet = tasks.getTasks(size, status, tasksSubSet);
        } else if(status != null) {
            tasksSubSet = tasks.getTasks(status, tasksSubSet);
        }

        return RestAPIHelper.createOkResponse(gson.toJson(new TasksListData(tasksSubSet)));
    }

    @GET
    @Path("{job_id}")
    public Response getTask(@PathParam("job_id") int taskId){

        // A missing id and an id that names a non-task node both give a 404.
        Node node = ac2Server.getNode(taskId);

        if(!(node instanceof TaskBase)){
            // Integer.toString keeps MessageFormat from applying locale grouping, so 1234 is not
            // shown as "1,234".
            String errorMessage = MessageFormat.format(JOB_NOT_FOUND_MESSAGE, Integer.toString(taskId));
            return ErrorHandler.createErrorResponse(errorMessage, JOB_NOT_FOUND_ERROR_KEY, HttpServletResponse.SC_NOT_FOUND);
        }

        TaskBase task = (TaskBase)node;

        return RestAPIHelper.createOkResponse(gson.toJson(new TaskStatusData(task)));
    }

    @POST
    public Response executeNewTask(String postBody, @Context HttpServletRequest request){

        NewTaskData taskData = gson.fromJson(postBody, NewTaskData.class);

        // The session user is set on the server handle before the task is built and submitted.
        User currentUser = UsersEndPoint.getSessionUser(request);
        ((AirControlServer2)ac2Server.getServerHandle()).setCurrentUser(currentUser);

        TaskBase startedTask = createNewTask(taskData, currentUser);
        ac2Server.submitTask(startedTask);

        // Answers 201 with the status of the task just submitted.
        return RestAPIHelper.createOkResponse(gson.toJson(new TaskStatusData(startedTask)), HttpServletResponse.SC_CREATED);
    }

    @POST
    @Path("{job_id}/cancel")
    public Response cancelTask(@PathParam("job_id") int taskId, @Context HttpServletRequest request){

        Node node = ac2Server.getNode(taskId);

        if(!(node instanceof TaskBase)){
            String errorMessage = MessageFormat.format(JOB_NOT_FOUND_MESSAGE, Integer.toString(taskId));
            return ErrorHandler.createErrorResponse(errorMessage, JOB_NOT_FOUND_ERROR_KEY, HttpServletResponse.SC_NOT_FOUND);
        }

        User currentUser = UsersEndPoint.getSessionUser(request);
        ((AirControlServer2)ac2Server.getServerHandle()).setCurrentUser(currentUser);

        TaskBase task = (TaskBase)node;
        // doCancel receives the user's node name. The 202 reply carries the task's status as read
        // right after the call.
        task.doCancel(ac2Server, currentUser.getNodeName());

        return RestAPIHelper.createOkResponse(gson.toJson(new TaskStatusData(task)), HttpServletResponse.SC_ACCEPTED);

    }

    @POST
    @Path("{job_id}/repeat")
    public Response repeatTask(@PathParam("job_id") int taskId, @Context HttpServletRequest request){

        Node node = ac2Server.getNode(taskId);

        if(!(node instanceof TaskBase)){
            String errorMessage = MessageFormat.format(JOB_NOT_FOUND_MESSAGE, Integer.toString(taskId));
            return ErrorHandler.createErrorResponse(errorMessage, JOB_NOT_FOUND_ERROR_KEY, HttpServletResponse.SC_NOT_FOUND);
        }

        User currentUser = UsersEndPoint.getSessionUser(request);
        ((AirControlServer2)ac2Server.getServerHandle()).setCurrentUser(currentUser);

        // The server handle repeats the task by id and returns a new task, which is reported with
        // 201.
        TaskBase startedTask = ac2Server.getServerHandle().repeatTask(taskId);

        return RestAPIHelper.createOkResponse(gson.toJson(new TaskStatusData(startedTask)), HttpServletResponse.SC_CREATED);
    }

    private TaskBase createNewTask(NewTaskData taskData, User initiator){

        // valueOf throws IllegalArgumentException for a name not in TaskType, so the default
        // branch is reached only by TaskType constants that have no case here.
        TaskType taskType = TaskType.valueOf(taskData.name);

        switch (taskType){

            case delete:{
                DeviceArgumentsData argsData = (DeviceArgumentsData)taskData.args;
                // Only delete expands each device into its hardware subtree, with children ordered
                // before their parents.
                List<Device> devices = getDevicesSubtree(argsData.device_ids);
                DeleteTask deleteTask = new DeleteTask();
                deleteTask.initTaskForNodes(devices, ac2Server, false);
                deleteTask.setStartedByUser(initiator);
                return deleteTask;
            }
            case reconnect:{
                DeviceArgumentsData argsData = (DeviceArgumentsData)taskData.args;
                List<Device> devices = getDevices(argsData.device_ids);
                ReconnectTask reconnectTask = new ReconnectTask();
                reconnectTask.initTaskForNodes(devices, ac2Server, false);
                reconnectTask.setStartedByUser(initiator);
                return reconnectTask;
            }
            case start_monitoring:{
                DeviceArgumentsData argsData = (DeviceArgumentsData)taskData.args;
                List<Device> devices = getDevices(argsData.device_ids);
                ManageTask manageTask = new ManageTask();
                manageTask.setStarterSessionId(0);
                manageTask.initTaskForNodes(devices, ac2Server, false);
                manageTask.setStartedByUser(initiator);
                return manageTask;
            }
            case stop_monitoring:{
                DeviceArgumentsData argsData = (DeviceArgumentsData)taskData.args;
                List<Device> devices = getDevices(argsData.device_ids);
                UnmanageTask unmanageTask = new UnmanageTask();
                unmanageTask.setStarterSessionId(0);
                unmanageTask.initTaskForNodes(devices, ac2Server, false);
                unmanageTask.setStartedByUser(initiator);
                return unmanageTask;
            }
            case reboot:{
                DeviceArgumentsData argsData = (DeviceArgumentsData)taskData.args;
                List<Device> devices = getDevices(argsData.device_ids);
                RebootTask rebootTask = new RebootTask();
                rebootTask.initTaskForNodes(devices, ac2Server, false);
                rebootTask.setStartedByUser(initiator);
                return rebootTask;
            }
            case update_group_firmware:{

                FirmwareArgumentsData args = (FirmwareArgumentsData)taskData.args;
                // Device ids come from the keys of firmwareMap, and its values name the firmware
                // for each device.
                List<Device> devices = getDevices(args.firmwareMap.keySet());

                UpdateFirmwareTask taskData1 = new UpdateFirmwareTask();
                taskData1.initTaskForNodes(devices, ac2Server, false);

                // This reads the task's items and model, so it comes after initTaskForNodes.
                initFirmwareUpgradeTaskItems(taskData1, args.firmwareMap);

                return taskData1;
            }
            case discovery:{

                DiscoverTask discoverTask = new DiscoverTask();
                // Discovery is not tied to devices, so no node list is passed.
                discoverTask.initTaskForNodes(null, ac2Server, false);

                discoverTask.descendSubnets = false;
                discoverTask.resolveTopology = false;

                discoverTask.fromTopologyNodeId = ac2Server.topologyRoot.id;


                String ipPortRanges = getRanges((IPRangeArgumentsData)taskData.args);

                // scanType is 1 when the range string is non-empty and 0 otherwise; an empty range
                // list yields "" and so 0.
                if(ipPortRanges != null && !ipPortRanges.isEmpty()){
                    discoverTask.ipRanges = ipPortRanges;
                    discoverTask.scanType = 1;
                }else{
                    discoverTask.scanType = 0;
                }

                return discoverTask;
            }
            case check_credentials:{
                CredentialArgumentsData args = (CredentialArgumentsData)taskData.args;
                // Credentials are stored before the task is created, and only devices found by id
                // go into the task.
                List<Device> devices = setDeviceCredentials(args.credentials);

                CredentialsCheckTask checkTask = new CredentialsCheckTask();
                checkTask.initTaskForNodes(devices, ac2Server, true);

                return checkTask;
            }
            default:{
                String errorMessage = MessageFormat.format("Task with name {0} not found", taskData.name);
                Response response = ErrorHandler.createErrorResponse(errorMessage, JOB_NOT_FOUND_ERROR_KEY, HttpServletResponse.SC_NOT_FOUND);
                // Thrown rather than returned because this method returns a task; the exception
                // carries the 404 response.
                throw new WebApplicationException(response);
            }
        }

    }

    private List<Device> setDeviceCredentials(List<CredentialsData> credentials) {

        List<Device> devicesWithSetCredentials = new ArrayList<>();

        for (CredentialsData credential : credentials) {

            Device device = (Device)ac2Server.getNode(credential.id);

            // Ids with no node are skipped without error, so the result may be shorter than the
            // input.
            if(device == null){
                continue;
            }

            devicesWithSetCredentials.add(device);

            DeviceRecord deviceRecord = ac2Server.fetchEntry(credential.id);

            deviceRecord.setUsername(credential.username);
            deviceRecord.setPassword(credential.password);

            // The port is set on the Device, while the username and password go on the stored
            // record.
            device.setSshPort(credential.port);

            deviceRecord.setRemember(true);

            // The record is marked to remember the credentials, then written back to the server.
            ac2Server.storeEntry(deviceRecord);
        }

        return devicesWithSetCredentials;
    }

    private String getRanges(IPRangeArgumentsData argsData) {

        // Builds "s1-e1,s2-e2" from each range's start and end in list order, with no comma before
        // the first range.
        String ranges = "";

        Iterator<IPRangeArgumentsData.Range> iterator = argsData.ranges.iterator();

        if(iterator.hasNext()){
            IPRangeArgumentsData.Range range = iterator.next();
            ranges += range.start + "-" + range.end;
        }

        while (iterator.hasNext()){
            IPRangeArgumentsData.Range range = iterator.next();
            ranges += "," + range.start + "-" + range.end;
        }

        return ranges;
    }

    private List<Device> getDevices(Iterable<String> devicesIds) {

        List<Device> foundDevices = new ArrayList<>();

        for (String deviceId : devicesIds) {

            Device device = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);

            // Ids that resolve to no device are dropped, so the list may be shorter than the
            // input.
            if(device != null){
                foundDevices.add(device);
            }
        }

        return foundDevices;
    }

    private List<Device> getDevicesSubtree(Iterable<String> devicesIds) {

        // LinkedHashSet keeps insertion order and holds a device reached from several ids only
        // once.
        Set<Device> foundDevices = new LinkedHashSet<>();

        for (String deviceId : devicesIds) {

            Device device = RestAPIHelper.getDeviceFromServer(deviceId, ac2Server);

            if(device != null){
                addDevicesSubtree(device, foundDevices);
            }
        }

        return new ArrayList<>(foundDevices);
    }

    private void addDevicesSubtree(Device rootDevice, Set<Device> foundDevices) {

        // Post-order walk: device A with hardware children B and C yields B, C, A.
        List<Node> children = rootDevice.getChildren();

        if (children != null) {
            if (children.size() > 0) {
                // recursively add children first so that children come before their parents
                for (Node child : children) {
                    // Only HardwareItem children are descended into.
                    if (child instanceof HardwareItem) {
                        addDevicesSubtree((Device)child, foundDevices);
                    }
                }
            }
        }
        // re-add the root device so that it is placed after its children
        foundDevices.remove(rootDevice);
        foundDevices.add(rootDevice);
    }

    private void initFirmwareUpgradeTaskItems(UpdateFirmwareTask upgradeTask, Map<String, String> firmwareMap) {

        for (FwTaskItem upgradeTaskItem : upgradeTask.getItems()) {

            // Items are matched by the decimal string of devId, which must equal the keys of
            // firmwareMap.
            String firmwareName = firmwareMap.get(Integer.toString(upgradeTaskItem.devId));

            Firmware firmware = FirmwareEndPoint.findFirmwareByName(firmwareName, upgradeTask.getModel());

            // An unknown firmware name fails only its own item, with a message naming that
            // firmware; the other items are still assigned.
            if(firmware != null){
                upgradeTaskItem.firmwareId = firmware.id;
            }else {
                upgradeTaskItem.itemStatus = TaskItem.ITEM_FAILED;
                upgradeTaskItem.itemMessage = new TaskMessage("fw_image_not_found_message", firmwareName);
            }
        }

    }

}
