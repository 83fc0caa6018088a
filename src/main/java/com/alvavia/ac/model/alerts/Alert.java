/*
 * Models an alert setting with a severity type, a cause text and an enabled flag, tied to an alert
 * id, a device id and a time. The type codes 0, 1 and 2 index into ALERT_TYPE_NAMES, so both
 * arrays must stay in the same order. saveAsBinary and loadFromBinary write and read the same six
 * fields under tags 10 to 15, and update lets an existing instance take over the changeable values
 * of another.
 */
package com.alvavia.ac.model.alerts;

import com.google.gson.annotations.Expose;

import unnamed.AlertTypeNameFormatter;
import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.Formatter;

public class Alert
implements BinarySerializable {
    public static final int CRITICAL = 0;
    public static final int WARNING = 1;
    public static final int INFORMATION = 2;
    /**
     * Lists every type code; position i here matches ALERT_TYPE_NAMES[i], so 1 gives "Warning".
     */
    public static final Integer[] ALERT_TYPES = new Integer[]{0, 1, 2};
    public static final String[] ALERT_TYPE_NAMES = new String[]{"Critical", "Warning", "Information"};
    public int id;
    public int devId;
    public int time;
    @Expose
    public int type = 1;
    @Expose
    public String cause = "";
    @Expose
    public boolean enabled = true;

    public Alert() {
    }

    public boolean hasCause(String cause) {
        // Uses String.equals on the stored cause, so a null argument gives false; cause starts as
        // an empty string.
        return this.cause.equals(cause);
    }

    public Alert(int id, int devId, int type, String cause, int time, boolean alertEnabled) {
        this.id = id;
        this.devId = devId;
        this.time = time;
        this.type = type;
        this.cause = cause;
        this.enabled = alertEnabled;
    }

    public static Formatter getTypeFormatter() {
        return new AlertTypeNameFormatter();
    }

    @Override
    public void saveAsBinary(BinarySerializer s) {
        // Each field has its own tag, 10 to 15; loadFromBinary must use the same tags and types,
        // or fields come back with the wrong values.
        s.writeInt(this.id, 10);
        s.writeInt(this.devId, 11);
        s.writeInt(this.time, 12);
        s.writeInt(this.type, 13);
        s.writeString(this.cause, 14);
        s.writeBoolean(this.enabled, 15);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        this.id = s.readInt(10);
        this.devId = s.readInt(11);
        this.time = s.readInt(12);
        this.type = s.readInt(13);
        this.cause = s.readString(14);
        this.enabled = s.readBoolean(15);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDevId() {
        return this.devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public String getCause() {
        return this.cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies only time, type and enabled; the id, devId and cause of this instance are kept.
     */
    public void update(Alert updated) {
        this.time = updated.time;
        this.type = updated.type;
        this.enabled = updated.enabled;
    }
}
