/*
 * A rule node holds a condition expression, alert settings, a list of triggered tasks and a repeat
 * policy, and shows them in the node tree. Its fields are stored as tagged binary values by
 * saveAsBinary and read back by loadFromBinary, after the parent Node's own fields. Its condition
 * is bound to a server model through evaluateCondition.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.Widget;

public class Rule extends Node {
    @Expose public Expression conditionExpr;
    @Expose public boolean generatesAlert = true;
    @Expose public int alertType = 1;
    @Expose public boolean active = true;
    @Expose public List<TriggeredTask> tasks = new ArrayList<>();
    /**
     * Read together with the constants below: 0 is acknowledged alerts, 1 is a status change, 2 is
     * an elapsed interval.
     */
    @Expose public int repeatType; // one of the REPEAT_* constants
    /**
     * Defaults to 1800 (30 * 60); the code here does not use it.
     */
    @Expose public int repeatInterval = 30 * 60;
    @Expose public String name;

    public static final int REPEAT_ON_ALERTS_CHECKED = 0;
    public static final int REPEAT_ON_STATUS_CHANGE = 1;
    public static final int REPEAT_AFTER_INTERVAL = 2;
    /**
     * REPEAT_TYPES and REPEAT_TYPE_NAMES are parallel arrays: index 2 pairs REPEAT_AFTER_INTERVAL
     * with "Time Elapses", so reordering one means reordering the other.
     */
    public static final Object[] REPEAT_TYPES = {REPEAT_ON_ALERTS_CHECKED, REPEAT_ON_STATUS_CHANGE, REPEAT_AFTER_INTERVAL};
    public static final String[] REPEAT_TYPE_NAMES = {"All Alerts are Acknowledged", "Device Status Changes", "Time Elapses"};

    /**
     * Only binds conditionExpr to the model and returns nothing; a null conditionExpr throws
     * NullPointerException here.
     */
    public final void evaluateCondition(AbstractServerModel serverModel) {
        conditionExpr.bind(serverModel);
    }

    /**
     * Widget.debugEnabled picks the alternate icon set; the property argument is ignored.
     */
    @Override public String getPropertyIcon(String property) {
        if(Widget.debugEnabled)
            return "artwork/ubntnew_rule.png";
        return "artwork/rule.png";
    }

    /**
     * The "details" property is built from the active flag, for example "Active: No"; all other
     * properties go to Node.
     */
    @Override public Object getProperty(String property) {
        if(property.equals("details"))
            return "Active: " + (active ? "Yes" : "No");
        return super.getProperty(property);
    }

    @Override public String getPropertyAsText(String property) {
        if(property.equals("active"))
            return active ? "Yes" : "No";
        return super.getPropertyAsText(property);
    }

    /**
     * Node's fields are written first and this class's fields use tags 20 to 27; loadFromBinary
     * must read the same tags for the same fields.
     */
    @Override public void saveAsBinary(BinarySerializer ser) {
        super.saveAsBinary(ser);
        ser.writeString(name, 20);
        ser.writeObject(conditionExpr, 21);
        ser.writeBoolean(generatesAlert, 22);
        ser.writeInt(alertType, 23);
        ser.writeBoolean(active, 24);
        ser.writeObject(tasks, 25);
        ser.writeInt(repeatType, 26);
        ser.writeInt(repeatInterval, 27);
    }

    @Override public void loadFromBinary(BinarySerializer ser) {
        super.loadFromBinary(ser);
        name = ser.readString(20);
        conditionExpr = (Expression)ser.readObject(21, null);
        generatesAlert = ser.readBoolean(22);
        alertType = ser.readInt(23);
        active = ser.readBoolean(24);
        // The unchecked cast assumes tag 25 holds the list that saveAsBinary wrote from tasks.
        tasks = (List<TriggeredTask>)ser.readObject(25, null);
        repeatType = ser.readInt(26);
        repeatInterval = ser.readInt(27);
    }

    @Override public boolean canBeRemoved(NodeTree tree) {
        return true;
    }

    @Override public String getGenericNodeName() {
        return "Rule";
    }

    @Override public String getNodeName() {
        return name;
    }

    @Override public boolean isEditable() {
        return true;
    }

    @Override public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
