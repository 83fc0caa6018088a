package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.configurator.ChangeSet;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.ConfigurationModel;
import unnamed.DeviceConfigHelper;
import unnamed.DeviceRecord;
import unnamed.EncodedBytesA;
import unnamed.NodeVisitor;
import unnamed.SharedUtils;
import unnamed.WirelessConfig;

/**
 * Applies changed configuration values to every device's current configuration, then waits for
 * the devices to come back. A template keeps its values in templateChanges.
 */
public class ConfigureTask extends SimpleTask {

	/**
	 * Editor state only: true until the device configurations have been fetched.
	 */
	public boolean fetchStage = true;
	@Expose public Map<String, String> templateChanges;
	@Expose private Map<String, byte[]> moddedConfigs;
	private ConfigurationModel agrModel;
	/**
	 * The new admin password, encrypted; stored as the devices' credentials once applied.
	 */
	public byte[] newAdminPasswd;
	public List<ChangeSet> changeSets;
	public byte[] serChangeSets;

	public ConfigureTask() {
	}

	/**
	 * Copies the stored state of another task through binary serialization.
	 */
	public ConfigureTask(ConfigureTask source) {
		BinarySerializer bs = new BinarySerializer();
		source.saveAsBinary(bs);
		loadFromBinary(bs);
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isDiscovery) {
		items = new ArrayList<>();
		for (Device device : devices) {
			items.add(new CTaskItem(device));
		}
		initItemsMap();
		reorderTaskItemsTopologically(model);
		return this;
	}

	public ConfigurationModel getAgrModel() {
		return agrModel;
	}

	public void setAgrModel(ConfigurationModel agrModel) {
		this.agrModel = agrModel;
	}

	public void setModdedConfigs(Map<String, byte[]> moddedConfigs) {
		this.moddedConfigs = moddedConfigs;
	}

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		s.writeObject(moddedConfigs, 50);
		s.writeObject(agrModel, 51);
		s.writeObject(newAdminPasswd, 52);
		s.writeObject(changeSets != null ? BinarySerializer.serialize(changeSets, 1) : serChangeSets, 53);
		s.writeObject(templateChanges, 54);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		moddedConfigs = (Map) s.readObject(50, null);
		agrModel = (ConfigurationModel) s.readObject(51, null);
		newAdminPasswd = (byte[]) s.readObject(52, null);
		serChangeSets = (byte[]) s.readObject(53, null);
		templateChanges = (Map) s.readObject(54, null);
	}

	@Override
	public String getShortName() {
		return "Configure";
	}

	@Override
	public void execute() {
		if (!acquireAllConnections("Proceed with applying configuration", "Cancel", new TaskMessage("configuration_apply_canceled_message"))) {
			return;
		}
		for (TaskItem item : items) {
			if (!item.isFailed()) {
				item.runAndReport(() -> applyTo(item.device), 1, new TaskMessage("activating_configuration_message"), 0);
			}
		}
		releaseAllAcquiredConnections();
		waitForDevicesToComeBack(new TaskMessage("waiting_for_device_after_configuration_message"), getShortName(),
				new TaskMessage("configuration_applied_for_devices_message", items.size()), new TaskMessage("configuration_applied_message"));
	}

	/**
	 * The edited configuration of the device, by its id; else a template's values over the device's
	 * backup, a null value removing the key.
	 */
	private void applyTo(Device device) {
		byte[] data = moddedConfigs != null ? moddedConfigs.get(String.valueOf(device.id)) : null;
		if (data == null) {
			WirelessConfig config = new WirelessConfig();
			config.settings = DeviceConfigHelper.parseKeyValues(SharedUtils.gunzip(model.getBackup(device.getConfigBackupId()).configContentGzipped));
			for (Map.Entry<String, String> e : templateChanges.entrySet()) {
				if (e.getValue() == null) {
					config.settings.remove(e.getKey());
				} else {
					config.settings.put(e.getKey(), e.getValue());
				}
			}
			data = config.toBytes();
		}
		model.writeDeviceData(device, data);
		model.flushDevice(device);
		if (newAdminPasswd != null) {
			DeviceRecord record = model.fetchEntry(device.id);
			record.setPassword(new String(SharedUtils.decryptFrame(newAdminPasswd, EncodedBytesA.getDecoded())));
			model.storeEntry(record);
		}
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("applying_configuration_message", items.size());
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

	public static class CTaskItem extends TaskItem {

		public CTaskItem() {
		}

		public CTaskItem(Device device) {
			super(device);
		}
	}
}
