package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;
import unnamed.UnmanageDeviceRunnable;

/**
 * Stops monitoring the devices.
 */
public class UnmanageTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Stop Monitoring";
	}

	@Override
	public void execute() {
		for (TaskItem item : items) {
			item.runAndReport(new UnmanageDeviceRunnable(this, item.device), 2, new TaskMessage("monitoring_stopped_message"), 100);
		}
		finish(new TaskMessage("monitoring_stopped_message"), new TaskMessage("stop_monitoring_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("stopping_monitoring_message", items.size());
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return true;
	}

	@Override
	public boolean canBeExecutedByAutomationRule() {
		return true;
	}
}
