package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;
import unnamed.RebootListRunnable;

/**
 * Reboots each device, downstream devices first, then waits for them to come back online.
 */
public class RebootTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Reboot";
	}

	@Override
	public void execute() {
		for (TaskItem item : items) {
			item.runAndReport(new RebootListRunnable(this, item.device.getAsList()), 1, new TaskMessage("rebooting_message"), 0);
		}
		waitForDevicesToComeBack(new TaskMessage("waiting_for_device_after_reboot_message"), getShortName(),
				new TaskMessage("devices_rebooted_message", items.size()), new TaskMessage("device_rebooted_message"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("rebooting_devices_message", items.size());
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
