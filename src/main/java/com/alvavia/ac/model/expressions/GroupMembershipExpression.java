/*
 * Tests whether a device belongs to a stored devices group, as an expression that can be saved,
 * bound to a model and evaluated. Only groupId is serialized, under tag 1. After loading, bind
 * must run before evaluate so that the model and the group node are looked up from that id.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.lib.expressions.Expression;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;

public class GroupMembershipExpression
extends Expression {
    @Expose
    public int groupId;
    /**
     * Not serialized; it is filled by the constructor, by setDevicesGroup or by bind.
     */
    public DevicesGroup devicesGroup;
    private AbstractServerModel model;

    public GroupMembershipExpression() {
    }

    public GroupMembershipExpression(DevicesGroup devicesGroup) {
        if (devicesGroup != null) {
            this.devicesGroup = devicesGroup;
            this.groupId = devicesGroup.id;
        }
    }

    @Override
    public void saveAsBinary(BinarySerializer s) {
        s.writeInt(this.groupId, 1);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        this.groupId = s.readInt(1);
    }

    @Override
    public final boolean evaluate(Object target) {
        // Only groups whose inclusionType is 2 are tested; any other value gives false without
        // looking at the device list.
        if (this.devicesGroup.inclusionType != 2) {
            return false;
        }
        Device device = (Device)target;
        if (this.devicesGroup.devIdsList != null) {
            for (Integer devId : this.devicesGroup.devIdsList) {
                // Each listed id is resolved through the bound model and compared by device id
                // with the target. The first match returns true, and a null or empty list gives
                // false.
                Device groupNode = this.model.getDeviceById(devId);
                if (groupNode.getId() != device.getId()) continue;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void bind(Object bindTarget) {
        this.model = (AbstractServerModel)bindTarget;
        this.devicesGroup = (DevicesGroup)this.model.getNode(this.groupId);
    }

    public final void setDevicesGroup(DevicesGroup devicesGroup) {
        this.devicesGroup = devicesGroup;
        this.groupId = devicesGroup.id;
    }
}
