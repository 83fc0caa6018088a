/*
 * Adds one device to the topology in one of two ways. A third-party device is only dispatched as a
 * node update. Any other device goes through a connect operation, a duplicate-MAC check, tree
 * insertion and credential storage, then optional monitoring setup and optional follow-up
 * discovery. initTaskForNodes prepares the blank Device that execute later works on. saveAsBinary
 * and loadFromBinary persist the task's fields under tags 40 to 48, after the base fields.
 * parseDeviceConfig is a static helper that fills a Device from a text block: its first line lists
 * deviceName and further comma-separated keys, and its other lines are key=value pairs.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import unnamed.AbstractServerModel;
import unnamed.AddDeviceRunnable;
import unnamed.AddDeviceWorker;
import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.DeviceError;
import unnamed.DeviceRecord;
import unnamed.NetUtils;
import unnamed.NodeTree;
import unnamed.NodeUpdate;
import unnamed.NodeVisitor;
import unnamed.OperationRunner;
import unnamed.PlatformCatalog;
import unnamed.PlatformCatalogHolder;
import unnamed.PropertyGroup;

public class AddDeviceTask extends TaskBase {
    @Expose
    public HardwareItem newHardware;
    @Expose
    public boolean manageDevice = false;
    @Expose
    public boolean runDiscovery = false;
    @Expose
    private boolean attachDownstreamNodes = false;
    @Expose
    private List<TaskItem> items;
    /**
     * Defaults to 1 and is read only in the third-party branch, where it goes into the completion
     * message.
     */
    @Expose
    private int numHws = 1;
    @Expose
    public String sshUserName;
    @Expose
    public String sshUserPassword;
    @Expose
    public boolean rememberPassword;
    
    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_PLANNED_DEVICE = 1;
    public static final int TYPE_THRIDPARTY_DEVICE = 2;

    /**
     * Not exposed and not written by saveAsBinary, so it only takes effect when set before
     * initTaskForNodes, where a nonzero value pins the new device's parent.
     */
    public int fixedToBranchId = 0;

    public AddDeviceTask() {}

    @Override
    public void execute() {
        // In the third-party branch a clone of the hardware is sent as a priority-2 node update
        // and the task ends with RESULT_STOPPED. The id, user, duplicate and credential steps
        // below are skipped.
        if (this.newHardware instanceof ThirdpartyDevice) {
            NodeUpdate nodeUpdate = new NodeUpdate(this.id);
            nodeUpdate.priority = 2;

            HardwareItem tn = (HardwareItem)this.newHardware.Clone(false);

            // The IP is copied onto the clone only when it is non-null and non-empty, so an empty
            // IP is never set there.
            String newIp = this.newHardware.getIp();

            if (null != newIp && !newIp.isEmpty())
                tn.setIp(newIp);

            nodeUpdate.addPlaceable(tn);
            this.model.dispatchEvent(nodeUpdate);
            this.finishTask(TaskBase.RESULT_STOPPED, new TaskMessage("added_third_party_devices_message", this.numHws));
        } else {
            // A fresh id is assigned first. It is replaced later by the existing device's id if an
            // ignored device with the same MAC is found.
            this.newHardware.setId(this.model.nextId());
            this.newHardware.setEssid("UNKNOWN-SSID");
            User user = null;
            // Picks the first user, in the order getUsers returns them, whose role is
            // administrator; if there is none, currUser stays null.
            Iterator iterator = this.model.getUsers().iterator();
            while (iterator.hasNext()) {
                User user2 = (User)iterator.next();
                if (user2.role.isAdministrator()) {
                    user = user2;
                    break;
                }
            }

            this.newHardware.currUser = user;
            this.newHardware.parent = this.model.getNode(this.newHardware.parentId);
            this.newHardware.setAddedBy(getStartedByUser());
            TaskMessage errorMessage = null;

            // A non-null TaskMessage from the connect runnable means failure and ends the task
            // before anything is added to the tree.
            OperationRunner runner = new OperationRunner();
            errorMessage = runner.runOperation(new AddDeviceRunnable(this));

            if (errorMessage != null) {
                this.finishTask(TaskBase.RESULT_FAILURE, errorMessage);
                return;
            }

            // check if the device has not been already added
            Device dev = this.model.getDeviceByMac(this.newHardware.getMac());
            // A device with the same MAC blocks the add unless it is marked ignored; an ignored
            // match falls through and is taken over below.
            if (dev != null) {
            	if (!dev.isIgnored()) {
	            	this.finishTask(TaskBase.RESULT_FAILURE, new TaskMessage("device_already_exists_in_topology_error", this.newHardware.getMac()));
	                return;
            	}
            }
            	
            NodeUpdate nodeUpdate = new NodeUpdate(this.id);
            this.newHardware.setLockedTopologyPosition(true);
            this.newHardware.setAddedTime(Clock.now());
            
            // When an ignored device is reused, the new hardware takes its id and current parent,
            // and the parent originally requested is passed to addItemWithParent. Example:
            // requested parent 7 and an ignored device with id 42 under parent 3 give id 42,
            // parentId 3, and 7 as the extra argument.
            if (dev != null) {
            	int oldParent = this.newHardware.parentId;
            	this.newHardware.id = dev.id;
            	this.newHardware.parentId = dev.parentId;
            	this.newHardware.parent = dev.parent;
            	nodeUpdate.addItemWithParent(this.newHardware, oldParent);
            } else {
            	nodeUpdate.addPlaceable(this.newHardware);
            }
            
            // The update is wrapped in a PropertyGroup and fired as a tree event. The steps after
            // it look the device up by id, which may be the id reused from the ignored device.
            PropertyGroup pg = new PropertyGroup();
            pg.addChild(nodeUpdate);
            this.model.fireTreeEvent(pg);
            // The SSH credentials and the remember flag go into the record stored under this
            // device id.
            DeviceRecord record = this.model.fetchEntry(this.newHardware.id);
            record.setUsername(this.sshUserName);
            record.setPassword(this.sshUserPassword);
            record.setRemember(this.rememberPassword);
            this.model.storeEntry(record);
            // The task's reference is replaced by whatever node the model returns for the id, so
            // monitoring setup and discovery work with the model's node.
            this.newHardware = (HardwareItem)this.model.getNode(this.newHardware.id);

            // A second operation runs only when managing is requested. Otherwise errorMessage is
            // still null from the connect check, so the task goes on to succeed.
            if (this.manageDevice) {
                updateTaskStatus(TaskBase.STATUS_RUNNING, new TaskMessage("applying_monitoring_parameters_message"));
                errorMessage = new OperationRunner().runOperation(new AddDeviceWorker(this));
            }

            // The credentials are cleared from the task once stored, on both success and failure.
            // After this, saveAsBinary writes null for tags 44 and 45 and the static getters
            // return null.
            this.sshUserName = null;
            this.sshUserPassword = null;

            if (errorMessage != null) {
                finishTask(TaskBase.RESULT_FAILURE, errorMessage);
                return;
            }

            // The task is marked successful before discovery is set up, so discovery runs as a
            // separately submitted task and cannot change this result.
            finishTask(TaskBase.RESULT_SUCCESS, new TaskMessage("added_device_message"));

            // Run discovery on the added device if requested
            if (this.runDiscovery) {
                this.model.registerListener(this.callingClient);

                // The discovery task inherits the starting user, user id and session of this task.
                DiscoverTask discoverTask = new DiscoverTask();
                discoverTask.startedByUser = this.startedByUser;
                discoverTask.startedByUserId = this.startedByUserId;
                discoverTask.setStarterSessionId(this.starterSessionId);

                Device addedDevice = (Device)this.model.getNode(this.newHardware.id);

                // Discovery is submitted only if the model returns a node for the id. It covers
                // just that one device, does not descend into subnets, resolves topology and
                // starts from this device's node.
                if (addedDevice != null) {
                    discoverTask.descendSubnets = false;
                    discoverTask.resolveTopology = true;
                    discoverTask.fromTopologyNodeId = this.newHardware.id;
                    discoverTask.initTaskForNodes((List) addedDevice.getAsList(), this.model, false);
                    this.model.submitTask(discoverTask);
                }
            }
        }
    }
    /**
     * Builds a blank Device with an Ethernet uplink, SSH port 22 and primary flag 0, gives the
     * task an empty item list, and returns this task for chaining.
     */
    @Override
    public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean onlyIp) {
        this.newHardware = new Device();
        this.newHardware.setUplinkType(Device.UPLINK_TYPE_ETHERNET);
        ((Device)this.newHardware).setSshPort(22);
        ((Device)this.newHardware).setPrimaryFlag(0);

        // A nonzero fixedToBranchId sets both parentId and the parent node resolved from the given
        // model. With 0, no parent is set here.
        if (this.fixedToBranchId != 0) {
            this.newHardware.setParentId(this.fixedToBranchId);
            this.newHardware.setParent(model.getNode(this.fixedToBranchId));
        }

        this.items = new ArrayList<TaskItem>();

        return this;
    }

    /**
     * Returns the given task's field as it is at call time; the SSH getters below likewise return
     * null once execute has stored and cleared the credentials.
     */
    public static HardwareItem getNewHardware(AddDeviceTask task) {
        return task.newHardware;
    }

    /**
     * Fields are written under tags 40 to 48 and loadFromBinary reads the same tags, so a tag
     * changed in one method must be changed in the other.
     */
    @Override
    public void saveAsBinary(BinarySerializer zs) {
        super.saveAsBinary(zs);

        zs.writeObject(this.newHardware, 40);
        zs.writeBoolean(this.manageDevice, 41);
        zs.writeBoolean(this.runDiscovery, 42);
        zs.writeObject(this.items, 43);
        zs.writeString(this.sshUserName, 44);
        zs.writeString(this.sshUserPassword, 45);
        zs.writeBoolean(this.rememberPassword, 46);
        zs.writeInt(this.numHws, 47);
        zs.writeBoolean(this.attachDownstreamNodes, 48);
    }

    @Override
    public void loadFromBinary(BinarySerializer zs) {
        super.loadFromBinary(zs);

        this.newHardware = (HardwareItem)zs.readObject(40, null);
        this.manageDevice = zs.readBoolean(41);
        this.runDiscovery = zs.readBoolean(42);
        this.items = (List<TaskItem>) zs.readObject(43, null);
        this.sshUserName = zs.readString(44);
        this.sshUserPassword = zs.readString(45);
        this.rememberPassword = zs.readBoolean(46);
        this.numHws = zs.readInt(47);
        this.attachDownstreamNodes = zs.readBoolean(48);
    }

    public static String getSshUserName(AddDeviceTask task) {
        return task.sshUserName;
    }

    public static String getSshUserPassword(AddDeviceTask task) {
        return task.sshUserPassword;
    }

    /**
     * Returns false without throwing in two cases: the text has no newline, or its first line does
     * not start with "deviceName=" followed by a second '=' with a comma before it. An unknown
     * platform throws DeviceError. Otherwise it sets the hostname and, when present, the MAC,
     * firmware version, product and platform from the first line, then the ESSID and wireless mode
     * from all lines.
     */
    public static boolean parseDeviceConfig(AddDeviceTask task, String config, Device newDevice) {
        int linePos = config.indexOf('\n');
        if (linePos == -1) return false;
        String command = config.substring(0, linePos);
        // A trailing carriage return is dropped so CRLF line endings do not leak into the last
        // value of the first line.
        if (command.endsWith("\r")) command = command.substring(0, command.length() - 1);
        int eqPos = command.indexOf('=');
        if (eqPos == -1) return false;
        if (!command.substring(0, eqPos).equals("deviceName")) return false;
        int eqPos2 = command.indexOf('=', eqPos + 1);
        if (eqPos2 == -1) return false;
        // Walks back from the second '=' to the nearest comma, and everything between the first
        // '=' and that comma becomes the hostname, so the name may contain commas. Example: in
        // "deviceName=a,b,deviceId=x" the second '=' is at index 23 and the comma before it is at
        // 14, giving hostname "a,b".
        int commaPos = eqPos2;
        while (commaPos > 0 && command.charAt(commaPos) != ',') commaPos--;
        if (commaPos == 0) return false;
        newDevice.setHostname(command.substring(eqPos + 1, commaPos));
        // Text after that comma is split on commas into key=value pairs. A deviceName here
        // overrides the hostname set above, and the MAC is normalized with NetUtils before it is
        // set.
        StringTokenizer stringTokenizer = new StringTokenizer(command.substring(commaPos + 1), ",");
        while (stringTokenizer.hasMoreTokens()) {
            String expr = stringTokenizer.nextToken();
            int equalPos = expr.indexOf('=');
            String key = expr.substring(0, equalPos);
            String value = expr.substring(equalPos + 1);
            if (key.equals("deviceName")) {
                newDevice.setHostname(value);
            } else if (key.equals("deviceId")) {
            	value = NetUtils.normalizeMac(value);
                newDevice.setMac(value);
            } else if (key.equals("firmwareVersion")) {
            	newDevice.setFirmwareVersionFromString(value);
            } else if (key.equals("platform")) {
                newDevice.setProduct(value);
                PlatformCatalog platformCatalog = PlatformCatalogHolder.getInstance();
                // An unknown platform name aborts parsing with DeviceError after the product has
                // already been set on the device.
                if (platformCatalog.isKnownName(value)) {
                    newDevice.setPlatform(platformCatalog.getIdForName(value));
                } else {
                    throw new DeviceError(newDevice, "device_not_supported");
                }
            }
        }

        // parse key=value lines
        Map<String, String> names = new HashMap<>();
        // Every line, including the first, is split at its first '=' into a map. Lines without '='
        // are skipped, and a repeated key keeps its last value.
        StringTokenizer st = new StringTokenizer(config, "\n");
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            while (tok.endsWith("\r") || tok.endsWith("\n")) {
                tok = tok.substring(0, tok.length() - 1);
            }
            int eqPosTok = tok.indexOf('=');
            if (eqPosTok == -1) continue;
            String name = tok.substring(0, eqPosTok);
            String value = tok.substring(eqPosTok + 1);
            names.put(name, value);
        }

        // The device's essid is set to null when no essid line is present.
        newDevice.setEssid(names.get("essid"));

        // Wireless mode defaults to 3 and becomes 2 when wlanOpmode starts with "sta". afOpmode
        // containing "slave" is checked only when no wlanOpmode line exists.
        newDevice.setWmode(3);
        if (names.containsKey("wlanOpmode")) {
            String wlanOpmode = names.get("wlanOpmode");
            if (wlanOpmode.startsWith("sta")) {
                newDevice.setWmode(2);
            }
        } else if (names.containsKey("afOpmode")) {
            String wlanOpmode = names.get("afOpmode");
            if (wlanOpmode.contains("slave")) {
                newDevice.setWmode(2);
            }
        }

        return true;
    }
    @Override
    public List<? extends TaskItem> getItems() {
        return this.items;
    }
    @Override
    public String getShortName() {
        return "Add Device Manually";
    }
    @Override
    public TaskMessage getStartMessage() {
        // Needs newHardware to be set, by initTaskForNodes or loadFromBinary, because it reads the
        // device's domain name or IP.
        return new TaskMessage("connecting_to_devices_message", this.newHardware.getDomainNameOrIp());
    }
    @Override
    public void initializeExternalReferences(NodeTree model) {
        super.initializeExternalReferences(model);
    }

	/**
	 * Together with canBeExecutedByAutomationRule, keeps this task out of scheduling and
	 * automation rules, since both return false.
	 */
	@Override
	public boolean canBeScheduled() {
		return false;
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean canBeExecutedByAutomationRule() {
		return false;
	}
}
