/*
 * Tracks one device's part in a task: a status code from the ITEM_* constants, a progress value
 * and a message. It also exposes these by name to property-driven views and saves them as tagged
 * binary data. runAndReport runs an operation, updates status, message and progress from its
 * outcome, and dispatches an internal NodeUpdate2 through the model. model and task must be set
 * before runAndReport, either by the three-argument constructor or by setModel and the task field.
 * Once the status is ITEM_FAILED, later runAndReport calls never change the status or the message.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.CommandRunner;
import unnamed.NodeTree;
import unnamed.NodeUpdate2;
import unnamed.OperationRunner;
import unnamed.PropertyDescriptor;
import unnamed.PropertySource;
import unnamed.TextSource;

public class TaskItem implements BinarySerializable, PropertySource {
	public static final int ITEM_WAITING = 0;
	public static final int ITEM_PROCESSING = 1;
	public static final int ITEM_FINISHED = 2;
	public static final int ITEM_FAILED = 3;
	public static final int ITEM_CANCELED = 4;
	public static final int ITEM_STOPPED = 5;

	/**
	 * Indexed by the ITEM_* codes, so ITEM_FAILED (3) maps to "Failed"; a new status code needs an
	 * entry at the same position.
	 */
	public static final String[] ITEM_STATUS_NAMES = { "Waiting",
	"Issuing command", "Finished", "Failed", "Canceled", "Stopped" };

	@Expose
	public int devId;
	@Expose
	public int itemStatus;
	@Deprecated
	public String message;
	@Expose
	public int progress = -1;

	@Expose
	public TextSource itemMessage;

	/**
	 * These runtime references are not written by saveAsBinary, so a loaded item has only devId to
	 * identify its device.
	 */
	public Device device;
	public AbstractServerModel model;
	public TaskBase task;
	public int orderNo;

	public Thread workerThread;

	public boolean onlineCheckViaDiscovery;
	public boolean doesNotNeedConnection;

	public volatile CommandRunner conn;

	/**
	 * Shares the TextSource reference rather than copying it, and leaves device, task and model
	 * untouched.
	 */
	public void copyStatusFrom(TaskItem mm) {
		itemStatus = mm.itemStatus;
		itemMessage = mm.itemMessage;
		progress = mm.progress;
	}

	@Override
	public Object getProperty(String property) {
		if (property.equals("itemStatus")) {
			return itemStatus;
		}
		if (property.equals("nodeName")) {
			return device == null ? "" : device.getNodeName();
		}
		if (property.equals("message")) {
			return itemMessage == null ? null : itemMessage.getText();
		}
		if (property.equals("progress")) {
			return progress;
		}
		if (property.equals("orderNo")) {
			return orderNo + ".";
		}

		return null;
	}

	@Override
	public String getPropertyAsText(String property) {
		Object by = getProperty(property);
		return by != null ? by.toString() : "";
	}

	@Override
	public String getPropertyIcon(String property) {
		// Needs device to be set; the no-argument constructor leaves it null.
		return device.getPropertyIcon(property);
	}

	@Override
	public void setProperty(String property, Object value) {
	}

	@Override
	public Comparator createComparator(String property) {
		return null;
	}

	@Override
	public boolean hasProperty(String property) {
		// Answers true for every name, including those getProperty maps to null.
		return true;
	}

	public final boolean isFinished() {
		// True for any of the four end states; isTerminal accepts the same four codes.
		return itemStatus == TaskItem.ITEM_FINISHED
				|| itemStatus == TaskItem.ITEM_FAILED
				|| itemStatus == TaskItem.ITEM_CANCELED
				|| itemStatus == TaskItem.ITEM_STOPPED;
	}

	public final boolean isFailed() {
		return itemStatus == TaskItem.ITEM_FAILED;
	}

	public final boolean isTerminal() {
		return itemStatus == TaskItem.ITEM_FAILED
				|| itemStatus == TaskItem.ITEM_CANCELED
				|| itemStatus == TaskItem.ITEM_STOPPED
				|| itemStatus == TaskItem.ITEM_FINISHED;
	}

	public final boolean isFinishedOrStopped() {
		// Leaves out ITEM_FAILED and ITEM_CANCELED.
		return itemStatus == TaskItem.ITEM_FINISHED
				|| itemStatus == TaskItem.ITEM_STOPPED;
	}

	public final boolean isWaiting() {
		return itemStatus == TaskItem.ITEM_WAITING;
	}

	public final boolean isProcessing() {
		return itemStatus == TaskItem.ITEM_PROCESSING;
	}

	public TaskItem() {
	}

	public TaskItem(Device d) {
		device = d;
		// devId is copied so the item still names its device after serialization drops the Device
		// object.
		devId = device.id;
		itemStatus = TaskItem.ITEM_WAITING;
	}

	public TaskItem(Device d, AbstractServerModel model, TaskBase task) {
		this.model = model;
		this.task = task;
		device = d;
		devId = device.id;
		itemStatus = TaskItem.ITEM_WAITING;
	}

	@Override
	public void saveAsBinary(final BinarySerializer a) {
		// Tags 1 to 5 must match the tags read in loadFromBinary.
		a.writeInt(devId, 1);
		a.writeInt(itemStatus, 2);
		a.writeString(message, 3);
		a.writeInt(progress, 4);
		a.writeObject(itemMessage, 5);
	}

	@Override
	public void loadFromBinary(BinarySerializer serMutable) {
		devId = serMutable.readInt(1);
		itemStatus = serMutable.readInt(2);
		message = serMutable.readString(3);

		progress = serMutable.readInt(4);
		// Tag 5 is optional, so data saved without a message still loads and itemMessage keeps its
		// current value.
		if (serMutable.peekTagId() == 5) {
			itemMessage = (TextSource) serMutable.readObject(5, null);
		}
	}

	/**
	 * For example, with status ITEM_PROCESSING and an operation that returns null, the status
	 * becomes 1 and text replaces the message if it is non-null. If the operation returns a
	 * TaskMessage, the status becomes ITEM_FAILED and that result becomes the message. progress is
	 * set in both cases, and the return value is true only when the operation failed.
	 */
	public final boolean runAndReport(
			Runnable r, int status, TaskMessage text, int newprogress) {
		if (model == null || task == null) {
			System.out.println("ooops");
		}
		final TaskMessage opResult = new OperationRunner().runOperation(r);
		if (this.itemStatus != TaskItem.ITEM_FAILED) {
			if (opResult != null) {
				this.itemMessage = opResult;
				this.itemStatus = TaskItem.ITEM_FAILED;
			} else {
				this.itemStatus = status;
				if (text != null) {
					this.itemMessage = text;
				}
			}
		}
		this.progress = newprogress;
		// Needs task and model to be non-null; task.id tells listeners which task this device
		// update belongs to.
		NodeUpdate2 update = new NodeUpdate2(devId, null, task.id, this);
		update.internal = true;
		model.dispatchEvent(update);

		return opResult != null;
	}

	public void onUpdate(NodeTree conn) {
	}

	public void setModel(AbstractServerModel model) {
		this.model = model;
	}

	public final String getMessageText() {
		// Returns "" where getProperty("message") would return null.
		return itemMessage == null ? "" : itemMessage.getText();
	}

	@Override
	public PropertyDescriptor getDescriptor(String n) {
		return null;
	}

	@Override
	public String toString() {
		return String.format("TaskItem [itemStatus=%s %s, devId %s, msg %s]",
				itemStatus,
				device, devId,
				itemMessage == null ? null : itemMessage.toString());
	}
}
