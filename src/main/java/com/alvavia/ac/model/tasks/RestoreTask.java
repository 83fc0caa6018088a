/*
 * Restores saved configurations to devices, with each RestoreItem naming a device, a backup id and
 * a backup time. Items come from configuration events, from a tag's backup settings, or from a
 * device list with backup id 0 and the current time. execute acquires connections, marks items as
 * uploading and uploads through an OpBatcher. It then marks them as waiting and activates each one
 * in turn, releases the connections and waits for the devices to return. Failed items are skipped
 * at every stage.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Tag;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BackupSettings;
import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.ConfigurationEvent;
import unnamed.NodeUpdate2;
import unnamed.NodeVisitor;
import unnamed.OpBatcher;
import unnamed.PropertyGroup;
import unnamed.RestoreActivationRunnable;
import unnamed.RestoreUploadRunnable;

public class RestoreTask extends SimpleTask {

	public int tagId;

	public RestoreTask() {
	}

	public RestoreTask(List<ConfigurationEvent> events, AbstractServerModel model) {
		items = new ArrayList<>();
		this.model = model;

		for (ConfigurationEvent event : events) {

			// event.hwModel goes into the backupId parameter and event.time into backupTime.
			RestoreItem item = new RestoreItem(event.devId, event.hwModel, event.time);
			items.add(item);
			item.device = model.getDeviceById(event.devId);
		}

		reorderTaskItemsTopologically(model);
	}

	@SuppressWarnings("unchecked")
	public RestoreTask(Tag tag, AbstractServerModel model) {
		// A non-zero tagId makes getStartMessage include the tag's name.
		tagId = tag.id;
		items = new ArrayList<>();

		// A tag whose item list is null yields a task with no items.
		if (tag.items != null) {
			for (BackupSettings settings : tag.items) {
				// settings.type is used as the device id and settings.interval as the backup id.
				RestoreItem item = new RestoreItem(settings.type, settings.interval, settings.backupTime);
				item.device = model.getDeviceById(settings.type);
				items.add(item);
			}
		}

		reorderTaskItemsTopologically(model);
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isDiscovery) {
		items = new ArrayList<>();
		for (Device device : devices) {
			items.add(new RestoreItem(device.id, 0, Clock.now()));
		}
		initItemsMap();
		reorderTaskItemsTopologically(model);
		return this;
	}

	@Override
	public String getShortName() {
		return "Restore Configuration";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {

		// A false result ends execute at once, before any item's status changes.
		if (!acquireAllConnections("Proceed with restoring configurations", "Cancel", new TaskMessage("configuration_restoring_canceled_message"))) {
			return;
		}

		// One NodeUpdate2 is gathered for each item still active, so the whole uploading state is
		// sent as a single dispatched event.
		PropertyGroup uploadState = new PropertyGroup();

		for (RestoreItem item : (List<RestoreItem>) (List) items) {

			if (item.isFailed()) {
				continue;
			}

			item.itemStatus = TaskItem.ITEM_PROCESSING;
			item.itemMessage = new TaskMessage("uploading_configuration_tag_message");
			uploadState.addChild(new NodeUpdate2(item.devId, item.getMessageText(), id, item));
		}

		model.dispatchEvent(uploadState);

		OpBatcher mb = new OpBatcher(this);
		for (RestoreItem ri : (List<RestoreItem>) (List) items) {
			if (ri.isFailed()) {
				continue;
			}
			ArrayList<Device> dev = new ArrayList<>();
			Device dev1 = model.getDeviceById(ri.devId);
			dev.add(dev1);
			// New or discovered devices are marked to have their online check done through
			// discovery.
			if ( ri.device.isNewOrDiscovered() ) {
				ri.onlineCheckViaDiscovery = true;
			}
			mb.addOp(dev1, new RestoreUploadRunnable(this, ri, dev1));
		}

		// All uploads are queued first and then started together by runAll. Items that fail during
		// upload are passed over by the isFailed checks that follow.
		mb.runAll();

		PropertyGroup activationStartedUpdate = new PropertyGroup();

		for (TaskItem item : items) {

			if (item.isFailed()) {
				continue;
			}

			item.itemMessage = new TaskMessage("waiting_to_activate_configuration_message");
			item.itemStatus = TaskItem.ITEM_WAITING;
			activationStartedUpdate.addChild(new NodeUpdate2(item.devId, item.getMessageText(), id, item));
		}

		// The task status update joins the same group. Its count is items.size(), which includes
		// failed items.
		activationStartedUpdate.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, new TaskMessage("activating_restored_configuration_for_devices_message", items.size())));
		model.dispatchEvent(activationStartedUpdate);

		for (TaskItem item : items) {

			if (item.isFailed()) {
				continue;
			}

			item.itemStatus = TaskItem.ITEM_PROCESSING;
			item.itemMessage = new TaskMessage("activating_configuration_message");
			model.dispatchEvent(new NodeUpdate2(item.devId, item.getMessageText(), id, item));

			// Activation is run for one item at a time, in item order.
			item.runAndReport(new RestoreActivationRunnable(this, item), 0, null, 100);

			// The flag is set again after activation, including for items where it was already set
			// during upload.
			if ( item.device.isNewOrDiscovered() ) {
				item.onlineCheckViaDiscovery = true;
			}
		}

		// Connections are released before the wait for devices to come back.
		releaseAllAcquiredConnections();

		waitForDevicesToComeBack(
			new TaskMessage("waiting_for_device_after_configuration_restored_message"),
			getShortName(),
			new TaskMessage("configuration_restored_for_devices_message", items.size()),
			new TaskMessage("configuration_restored_message")
		);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		// Tag 50 follows the item list that SimpleTask stores at tag 40.
		tagId = s.readInt(50);
	}

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		s.writeInt(tagId, 50);
	}

	@Override
	public TaskMessage getStartMessage() {
		// A tagId of 0 means no tag and gives empty text. Otherwise the tag node's name is nested
		// as a sub-message.
		TaskMessage tagName = tagId != 0 ? new TaskMessage("from_tag_message", model.getNode(tagId).getNodeName()) : new TaskMessage("");
		return new TaskMessage("uploading_configuration_from_tag_message", items.size(), tagName);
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

	public static class RestoreItem extends TaskItem {

		@Expose public int backupId;
		@Expose public int backupTime;

		public RestoreItem() {
		}

		public RestoreItem(int devId, int backupId, int time) {
			this.devId = devId;
			this.backupId = backupId;
			this.backupTime = time;
		}

		@Override
		public void saveAsBinary(BinarySerializer serializer) {
			super.saveAsBinary(serializer);
			serializer.writeInt(backupId, 20);
			serializer.writeInt(backupTime, 21);
		}

		@Override
		public void loadFromBinary(BinarySerializer bser) {
			super.loadFromBinary(bser);
			backupId = bser.readInt(20);
			backupTime = bser.readInt(21);
		}

		@Override
		public String getPropertyAsText(String column) {
			// Only backupTime is formatted here as a date and time; every other column goes to the
			// base class.
			return column.equals("backupTime")?Clock.format(this.backupTime, Clock.DATE_TIME_FORMAT):super.getPropertyAsText(column);
		}
	}
}
