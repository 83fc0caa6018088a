package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;

/**
 * Removes the devices from the model.
 */
public class DeleteTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Delete";
	}

	@Override
	public void execute() {
		for (TaskItem item : items) {
			item.runAndReport(() -> model.removeNode(item.device), 2, new TaskMessage("device_deleted_message"), 100);
		}
		finish(new TaskMessage("device_deleted_message"), new TaskMessage("device_delete_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("deleting_devices_message", items.size());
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
