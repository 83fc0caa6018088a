package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;
import unnamed.ServerAddressReporter;

/**
 * Sends the current server address to each device with its monitored fields.
 */
public class UpdateServerIpTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Update Server Address";
	}

	@Override
	public void execute() {
		for (TaskItem item : items) {
			// The reporter sets the item message itself.
			item.runAndReport(new ServerAddressReporter(this, item), 2, null, 100);
		}
		finish(new TaskMessage("server_address_updated_message"), new TaskMessage("server_address_update_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("updating_reporting_address_message", items.size());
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
