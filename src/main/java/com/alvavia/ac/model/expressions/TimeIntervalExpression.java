/*
 * Matches by the current time of day from Clock alone and ignores the evaluated object. from and
 * till are saved under tags 1 and 2, and bind does nothing.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.expressions.Expression;

import unnamed.BinarySerializer;
import unnamed.Clock;

/**
 * Matches while Clock.timeOfDay lies in the half-open range [from, till); the defaults give 0 to 43200.
 */
public class TimeIntervalExpression
extends Expression {
    @Expose
    public int from = 0;
    @Expose
    public int till = 43200;

    public TimeIntervalExpression() {
    }

    public TimeIntervalExpression(int from, int till) {
        this.from = from;
        this.till = till;
    }

    @Override
    public void saveAsBinary(BinarySerializer s) {
        s.writeInt(this.from, 1);
        s.writeInt(this.till, 2);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        this.from = s.readInt(1);
        this.till = s.readInt(2);
    }

    @Override
    public final boolean evaluate(Object target) {
        // The upper bound is exclusive, so with the defaults a timeOfDay of 43200 gives false. If
        // from is not below till, no time matches.
        if (Clock.timeOfDay >= this.from && Clock.timeOfDay < this.till) {
            return true;
        }
        return false;
    }

    @Override
    public final void bind(Object target) {
    }
}
