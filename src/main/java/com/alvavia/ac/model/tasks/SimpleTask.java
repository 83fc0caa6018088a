/*
 * Base for tasks that keep one plain TaskItem per device, stored under binary tag 40 after the
 * TaskBase fields. Subclasses call finish to report the outcome: failure with the failed count out
 * of the total if any item failed, and success with the total otherwise.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.NodeVisitor;

public abstract class SimpleTask extends TaskBase {

	@Expose protected List<TaskItem> items;

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		s.writeObject(items, 40);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		items = (List)s.readObject(40, null);
	}

	final void finish(TaskMessage success, TaskMessage failure) {
		if (hasFailedItems()) {
			// For example, 2 failed items out of 5 give "simple_task_error" with the arguments
			// failure, 2 and 5.
			finishTask(TaskBase.RESULT_FAILURE, new TaskMessage("simple_task_error", failure, countFailedItems(), this.items.size()));
		} else {
			finishTask(TaskBase.RESULT_SUCCESS, new TaskMessage("simple_task_message", success, items.size()));
		}
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isDiscovery) {
		// Items follow the device order until reorderTaskItemsTopologically reorders them.
		// isDiscovery is not used.
		items = new ArrayList<>();
		for (Device device : devices) {
			items.add(new TaskItem(device));
		}

		initItemsMap();
		reorderTaskItemsTopologically(model);
		return this;
	}

	@Override
	public List<? extends TaskItem> getItems() {
		return items;
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
