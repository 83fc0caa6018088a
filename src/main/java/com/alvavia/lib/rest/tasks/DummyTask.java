package com.alvavia.lib.rest.tasks;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

import java.util.Collections;
import java.util.List;

import unnamed.AbstractServerModel;

/**
 * Search key for the task set: holds only a start time and id 0, and never runs.
 */
class DummyTask extends TaskBase {

	DummyTask(int startTime) {
		this.startTime = startTime;
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean runNow) {
		return this;
	}

	@Override
	public List<? extends TaskItem> getItems() {
		return Collections.emptyList();
	}

	@Override
	public String getShortName() {
		return "";
	}

	@Override
	public void execute() {
	}

	@Override
	public TaskMessage getStartMessage() {
		return null;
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
