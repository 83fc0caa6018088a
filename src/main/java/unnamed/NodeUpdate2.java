/*
 * Carries a partial change to a device, a task or both, and applies it to a node tree in
 * beforeEvent. Each optional field has an unset value: -1 for most ints, null for strings and
 * lists, 0 for regDomainCRC and the ids, and a fixed sentinel for latitude. Only fields that
 * differ from their unset value are written. Instances are built with the constructors or
 * withOperation and can be carried in binary form through saveAsBinary and loadFromBinary with
 * numbered tags. When applied, the tree is told about each changed node unless it is an
 * AirControlServer and forceNotify is false.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

import java.util.Iterator;
import java.util.List;

/**
 *  Helper class that contains device attributes which needs to be updated
 */

public class NodeUpdate2 extends TreeListener {

    /**
     * Zero means there is no device part, and beforeEvent then skips every device change.
     */
    public int deviceId;
    public int status;
    public boolean clearOperation;
    private String operationName;
    public List<MonitoredField> monitoredFields;
    public List<DeviceProperty> monitoredValues;
    public boolean forceNotify;

    public int taskId;
    public TaskMessage taskMessage;
    public int taskStatus;
    private TaskItem taskItem;
    public boolean internal;
    public int flags;
    public float latitude;
    public float longitude;
    public String ip;
    public String mac;
    public String oldMac;
    public String firmwareVersion;
    public int subscriptionId;
    private int totalMemory;
    public String usedServerUrl;
    public int sshPort;
    public String reservedField2;
    public String platform;
    public String product;
    public int wmode;
    public int regDomainCRC;
    public String hostname;

    /**
     * Sets the -1 and sentinel markers that beforeEvent tests. Fields left at Java defaults use
     * null, 0 or false as their unset value instead, for example regDomainCRC, the ids, strings
     * and lists.
     */
    public NodeUpdate2() {
        subscriptionId = -1;
        sshPort = -1;
        flags = -1;
        wmode = -1;
        status = -1;
        taskStatus = -1;
        // Latitude and longitude share one sentinel, but only latitude is compared with it, so a
        // position update must set both.
        latitude = -8267393;
        longitude = -8267393;
        totalMemory = -1;
    }

    public NodeUpdate2(int deviceId) {
        this();
        this.deviceId = deviceId;
    }

    public NodeUpdate2(int deviceId, int taskId, TaskItem taskItem) {
        this(deviceId);
        this.taskId = taskId;
        this.taskItem = taskItem;
    }

    /**
     * Task-only update: deviceId stays 0, so only the task part of beforeEvent runs.
     */
    public NodeUpdate2(int taskId, TaskItem taskItem) {
        this();
        this.taskId = taskId;
        this.taskItem = taskItem;
    }

    /**
     * Device update that also records an operation name and a task item. beforeEvent writes
     * operationName to the device unless clearOperation is set.
     */
    public NodeUpdate2(int deviceId, String operationName, int taskId, TaskItem taskItem) {
        this(deviceId);
        this.operationName = operationName;
        this.taskId = taskId;
        this.taskItem = taskItem;
    }

    @Override
    public final void beforeEvent(NodeTree tree) {
        Device device;
        // The node for deviceId is cast to Device, so the id must refer to a Device in this tree.
        if(deviceId != 0) {
            device = (Device) tree.getNode(deviceId);
            if(wmode != -1)
                device.setWmode(wmode);
            if(hostname != null)
                device.setHostname(hostname);
            if(status != -1)
                device.status = status;
            if(reservedField2 != null)
                device.setReservedField2(reservedField2);
            // regDomainCRC has no -1 default, so 0 counts as unset and a real value of 0 cannot be
            // applied through this field.
            if(regDomainCRC != 0)
                device.setRegDomainCRC(regDomainCRC);
            if(subscriptionId != -1)
                device.setSubscriptionId(subscriptionId);
            if(firmwareVersion != null)
                device.setFirmwareVersionFromString(firmwareVersion);
            // clearOperation takes priority over operationName: when both are set, the operation
            // is cleared and the name is ignored.
            if(clearOperation)
                device.operation = null;
            else
            if(operationName != null)
                device.operation = operationName;
            if(ip != null)
                device.setIp(ip);
            if(flags != -1)
                device.setFlags(flags);
            if(totalMemory != -1)
                device.setTotalMemory(totalMemory);
            if(sshPort != -1)
                device.setSshPort(sshPort);
            if(usedServerUrl != null)
                device.setUsedServerUrl(usedServerUrl);
            // Monitored fields are replaced before the monitored values below, so an update that
            // carries both binds its values to the new fields. Each field's tagged entry is looked
            // up by its id in TaggedFieldRegistry.
            if(monitoredFields != null) {
                device.monitoredFields = monitoredFields;
                Iterator itr = monitoredFields.iterator();
                while(itr.hasNext()) {
                    MonitoredField field = (MonitoredField) itr.next();
                    field.tagged = TaggedFieldRegistry.getField(field.id);
                }
            }
            // Longitude is copied along without its own check. For example, latitude 48.1 with
            // longitude left at the sentinel writes the sentinel as the longitude.
            if(latitude != -8267393) {
                device.getEarthPos().lat = latitude;
                device.getEarthPos().lon = longitude;
            }
            if(mac != null)
                device.setMac(mac);
            if(oldMac != null)
                device.oldMac = oldMac;
            if(platform != null)
                device.setPlatform(platform);
            if(product != null)
                device.setProduct(product);
            // A null list leaves the device's values untouched, while an empty list clears them.
            if(monitoredValues != null)
                if(monitoredValues.size() == 0) {
                    device.clearMonitoredValues();
                } else {
                    /*
                     * Monitored value i is bound to the device's MonitoredField at the same index.
                     */
                    device.monitoredValues = monitoredValues;
                    // Value i is bound to device.monitoredFields at index i, so the device needs
                    // at least as many monitored fields as there are values. With 3 values, fields
                    // 0, 1 and 2 are used. Mapping and the property refresh run once, after all
                    // values are bound.
                    for(int i = 0; i != monitoredValues.size(); i++) {
                        DeviceProperty devMonitoredValue = monitoredValues.get(i);
                        MonitoredField monitoredField = device.monitoredFields.get(i);
                        devMonitoredValue.bind(monitoredField, device);
                    }

                    device.mapMonitoredValues();
                    device.refreshProps();
                }
            // An AirControlServer tree applies the change without notifying unless forceNotify is
            // set. Any other tree is always told that the device changed.
            if(!(tree instanceof AirControlServer) || forceNotify)
                tree.updateNode(device);
        }
        // Independent of the device part: one update can change a device, a task or both, applied
        // in that order.
        if(taskId != 0) {
            TaskBase taskBase = (TaskBase) tree.getNode(taskId);
            if(taskStatus != -1)
                taskBase.setStatus(taskStatus);
            if(taskMessage != null)
                taskBase.setTaskMessage(taskMessage);
            // Only the first task item whose devId matches receives a copy of the incoming item.
            // If none match, the task's items stay unchanged.
            if(taskItem != null) {
                Iterator itemsItr = taskBase.getItems().iterator();
                do {
                    if(!itemsItr.hasNext())
                        break;
                    TaskItem deviceTaskItem = (TaskItem) itemsItr.next();
                    if(deviceTaskItem.devId == taskItem.devId) {
                        BinarySerializer.copyTo(taskItem, deviceTaskItem);
                        break;
                    }
                } while(true);
            }
            // Same notification rule as for the device above.
            if(!(tree instanceof AirControlServer) || forceNotify)
                tree.updateNode(taskBase);
        }
    }

    @Override
    public final void afterEvent(NodeTree tree) {
    }

    /**
     * Each field is written under a fixed numeric tag, and loadFromBinary reads the same tags. A
     * new field therefore needs a matching tag on both sides that no other field uses.
     */
    @Override
    public void saveAsBinary(BinarySerializer out) {
        out.writeInt(deviceId, 10);
        out.writeInt(status, 11);
        out.writeBoolean(clearOperation, 12);
        out.writeString(operationName, 13);
        out.writeObject(monitoredFields, 14);
        out.writeObject(monitoredValues, 15);
        out.writeBoolean(forceNotify, 16);
        out.writeInt(taskId, 17);
        out.writeObject(taskMessage, 18);
        out.writeInt(taskStatus, 19);
        out.writeObject(taskItem, 20);
        out.writeBoolean(internal, 21);
        out.writeString(firmwareVersion, 22);
        out.writeInt(subscriptionId, 23);
        out.writeString(ip, 26);
        out.writeInt(flags, 27);
        out.writeString(usedServerUrl, 28);
        out.writeInt(totalMemory, 29);
        out.writeFloat(latitude, 30);
        out.writeFloat(longitude, 31);
        out.writeInt(sshPort, 32);
        out.writeString(reservedField2, 33);
        out.writeString(mac, 34);
        out.writeString(oldMac, 35);
        out.writeString(product, 36);
        out.writeString(platform, 37);
        out.writeInt(regDomainCRC, 38);
        out.writeString(hostname, 39);
        out.writeInt(wmode, 40);
    }

    /**
     * Reads every field back under the tag saveAsBinary used, and casts the object tags to the
     * list and task types written there.
     */
    @Override
    public void loadFromBinary(BinarySerializer in) {
        deviceId = in.readInt(10);
        status = in.readInt(11);
        clearOperation = in.readBoolean(12);
        operationName = in.readString(13);
        monitoredFields = (List<MonitoredField>) in.readObject(14, null);
        monitoredValues = (List<DeviceProperty>) in.readObject(15, null);
        forceNotify = in.readBoolean(16);
        taskId = in.readInt(17);
        taskMessage = (TaskMessage) in.readObject(18, null);
        taskStatus = in.readInt(19);
        taskItem = (TaskItem) in.readObject(20, null);
        internal = in.readBoolean(21);
        firmwareVersion = in.readString(22);
        subscriptionId = in.readInt(23);
        ip = in.readString(26);
        flags = in.readInt(27);
        usedServerUrl = in.readString(28);
        totalMemory = in.readInt(29);
        latitude = in.readFloat(30);
        longitude = in.readFloat(31);
        sshPort = in.readInt(32);
        reservedField2 = in.readString(33);
        mac = in.readString(34);
        oldMac = in.readString(35);
        product = in.readString(36);
        platform = in.readString(37);
        regDomainCRC = in.readInt(38);
        hostname = in.readString(39);
        wmode = in.readInt(40);
    }

    /**
     * Fluent setter that points this update at another device and operation. It returns this for
     * chaining and leaves the task part unchanged.
     */
    public final NodeUpdate2 withOperation(String operationName, int deviceId) {
        this.operationName = operationName;
        this.deviceId = deviceId;
        return this;
    }
}
