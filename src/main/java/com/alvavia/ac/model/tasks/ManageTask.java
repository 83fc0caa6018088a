package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.statstracker.MetaField;

import java.util.List;
import java.util.stream.Stream;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.DeviceMetaFields;
import unnamed.ManageDeviceRunnable;
import unnamed.NodeVisitor;

/**
 * Starts monitoring the devices, with the default graph fields or with the fields each device
 * already has.
 */
public class ManageTask extends SimpleTask {

	@Expose private boolean keepExistingFields;

	/**
	 * Adds every graph field, and the uptime, connection time and frequency that the device list and
	 * summary show, at the given interval: per interface for interface fields (wireless or LAN names
	 * only when the field applies to just one kind), once otherwise. The other detail fields stay
	 * out: their extractors expect values that only some platforms report.
	 */
	public static void fillMonitoredFields(List<MonitoredField> fields, int interval, AbstractServerModel model, String platform) {
		for (MetaField field : Stream.concat(Stream.of(DeviceMetaFields.graphFields),
				Stream.of(DeviceMetaFields.uptime, DeviceMetaFields.wlanUpTime, DeviceMetaFields.freq)).toArray(MetaField[]::new)) {
			if (field.agentFormatExtractor == null) {
				continue; // measured by the server (ping latency), not reported by the device
			}
			String[] ifaces = field.applicableNetworkInterfaces == MetaField.NETWORK_INTERFACES_WIRELESS ? DeviceMetaFields.wlanIfNames
					: field.applicableNetworkInterfaces == MetaField.NETWORK_INTERFACES_ETHERNET ? DeviceMetaFields.lanIfNames
					: field.hasNetworkInterfaces() ? DeviceMetaFields.ifNames : new String[] { null };
			for (String iface : ifaces) {
				fields.add(new MonitoredField(model.getOrCreateTaggedField(field.kind, iface), interval, 10));
				if (field == DeviceMetaFields.rxThroughput || field == DeviceMetaFields.txThroughput) {
					// a throughput's byte counter, which Device.registerMonitoredProps looks up
					model.getOrCreateTaggedField(field == DeviceMetaFields.txThroughput ? DeviceMetaFields.txBytesTotal.kind : DeviceMetaFields.rxBytesTotal.kind, iface);
				}
			}
		}
	}

	public static boolean isKeepExistingFields(ManageTask task) {
		return task.keepExistingFields;
	}

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		s.writeBoolean(keepExistingFields, 50);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		keepExistingFields = s.readBoolean(50);
	}

	@Override
	public String getShortName() {
		return "Start Monitoring";
	}

	@Override
	public void execute() {
		for (TaskItem item : items) {
			item.runAndReport(new ManageDeviceRunnable(this, item.device), 2, new TaskMessage("monitoring_started_message"), 100);
		}
		finish(new TaskMessage("monitoring_started_message"), new TaskMessage("start_monitoring_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("starting_monitoring_message", items.size());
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
