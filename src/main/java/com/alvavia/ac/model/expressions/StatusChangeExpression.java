/*
 * Matches a device whose status has just changed from the from value to the to value; the two
 * values are saved under tags 1 and 2, and bind does nothing.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.expressions.Expression;

import unnamed.BinarySerializer;

public class StatusChangeExpression
extends Expression {
    @Expose
    public int from = 2;
    @Expose
    public int to = 3;

    @Override
    public void saveAsBinary(BinarySerializer s) {
        s.writeInt(this.from, 1);
        s.writeInt(this.to, 2);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        this.from = s.readInt(1);
        this.to = s.readInt(2);
    }

    @Override
    public final boolean evaluate(Object target) {
        Device device = (Device)target;
        if (device.hasStatusChanged()) {
            // A to of -1 accepts any new status. With the defaults, from 2 and to 3, a device last
            // seen at 2 that now has status 3 matches, while one now at 4 does not.
            return device.matchesLastSeenStatus(this.from) && (this.to == -1 || this.to == device.status);
        }
        return false;
    }

    @Override
    public final void bind(Object target) {
    }
}
