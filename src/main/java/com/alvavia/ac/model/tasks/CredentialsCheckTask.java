package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;

/**
 * Opens an SSH connection to each device with its stored credentials; items that cannot connect
 * fail.
 */
public class CredentialsCheckTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Check Credentials";
	}

	@Override
	public void execute() {
		if (!acquireAllConnections("Proceed with checking credentials", "Cancel", new TaskMessage("credentials_check_canceled_message"))) {
			return;
		}
		for (TaskItem item : items) {
			if (!item.device.hasSimParams() && (item.conn == null || !item.conn.isConnected())) {
				item.itemStatus = TaskItem.ITEM_FAILED;
			} else if (!item.isFailed()) {
				item.itemStatus = TaskItem.ITEM_FINISHED;
				item.itemMessage = new TaskMessage("credentials_valid_message");
			}
		}
		releaseAllAcquiredConnections();
		finish(new TaskMessage("credentials_valid_message"), new TaskMessage("credentials_check_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("checking_credentials_message", items.size());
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
