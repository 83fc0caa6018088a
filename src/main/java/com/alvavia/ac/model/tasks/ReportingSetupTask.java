/*
 * Declares a task type whose operations return no result: execute is empty, initTaskForNodes,
 * getItems, getShortName and getStartMessage return null, and the task can be neither scheduled
 * nor run by automation rules. Its binary form still writes tags 40 to 42 after the TaskBase
 * fields.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.NodeVisitor;

public class ReportingSetupTask extends TaskBase {
	@Expose private List<MonitoredField> fields = new ArrayList();
	@Expose private List<TaskItem> items = new ArrayList();
	@Expose private int oldDevsInterval = 30;

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		// Only placeholder values are written; the fields themselves are not stored
		s.writeObject(null, 40);
		s.writeObject(null, 41);
		s.writeInt(0, 42);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		// The values are read and dropped so that the reader moves past tags 40, 41 and 42 in the
		// order they were written. The fields keep their defaults.
		s.readObject(40, (Object)null);
		s.readObject(41, (Object)null);
		s.readInt(42);
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isDiscovery) {
		return null;
	}

	@Override
	public List<? extends TaskItem> getItems() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void execute() {
	}

	@Override
	public TaskMessage getStartMessage() {
		return null;
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return false;
	}

	@Override
	public boolean canBeExecutedByAutomationRule() {
		return false;
	}
}
