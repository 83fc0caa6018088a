package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;
import unnamed.ReconnectRunnable;

/**
 * Pushes each device to the server again so it reconnects.
 */
public class ReconnectTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Reconnect";
	}

	@Override
	public void execute() {
		for (TaskItem item : items) {
			item.runAndReport(new ReconnectRunnable(this, item), 2, new TaskMessage("device_reconnected_message"), 100);
		}
		finish(new TaskMessage("reconnect_message"), new TaskMessage("reconnect_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("reconnecting_devices_message", items.size());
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
		return false;
	}
}
