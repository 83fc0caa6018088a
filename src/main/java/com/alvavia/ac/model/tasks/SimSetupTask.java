/*
 * Switches device simulation by applying SimParams to each item's device. initTaskForNodes builds
 * the SimpleTask items, labels each one with the device's current on or off state, and creates
 * default parameters from the model. execute applies the result of BinarySerializer.copy(params)
 * to each device, marks every item finished and reports success with the item count; a null params
 * value is reported as "off".
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.SimParams;

import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.NodeVisitor;

public class SimSetupTask extends SimpleTask {

	@Expose public SimParams params;

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		s.writeObject(params, 50);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		// Tag 50 follows the item list stored at tag 40 by SimpleTask.
		params = (SimParams)s.readObject(50, null);
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isDiscovery) {

		super.initTaskForNodes(devices, model, isDiscovery);

		for (TaskItem item : items) {
			// Each label shows whether the device already has simulation parameters before this
			// task runs.
			item.itemMessage = new TaskMessage("simulation_mode_message", item.device.hasSimParams() ? "on" : "off");
		}

		params = new SimParams();
		params.withDefaultMetrics(model);

		return this;
	}

	@Override
	public String getShortName() {
		return "Simulation Setup";
	}

	@Override
	public void execute() {

		String onOffParam = params != null ? "on" : "off";

		for (TaskItem item : items) {
			// Each device receives what BinarySerializer.copy returns, not the params object
			// itself.
			SimParams sp = BinarySerializer.copy(params);
			model.applySimParams(item.device, sp);
			item.itemStatus = TaskItem.ITEM_FINISHED;
			item.itemMessage = new TaskMessage("simulation_turned_message", onOffParam);
		}

		// Success is always reported with the full item count, because this method does not use
		// SimpleTask.finish and does not check for failed items.
		finishTask(TaskBase.RESULT_SUCCESS, new TaskMessage("simulation_for_device_turned_message", items.size(), onOffParam));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("applying_simulation_message");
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
