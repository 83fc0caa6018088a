package unnamed;

import com.alvavia.ac.statstracker.ConfigurationBackup;

import java.util.Map;

/**
 * Loads the item's stored backup and writes its unzipped configuration to the device.
 */
final class RestoreBackupRunnable implements Runnable {
	private RestoreUploadRunnable owner;
	
	RestoreBackupRunnable(final RestoreUploadRunnable owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		// A missing backup makes the next line throw a NullPointerException.
		final ConfigurationBackup backup = this.owner.task.model.getBackup(this.owner.item.backupId);
		byte[] config = SharedUtils.gunzip(backup.configContentGzipped);
		// The device keeps the login of its present configuration, the one the server's stored
		// credentials are in step with (as the configure path stores a password it sets): a backup
		// holds only the password's hash, which the server cannot log in with.
		final ConfigurationBackup current = this.owner.task.model.getBackup(this.owner.device.getConfigBackupId());
		if (current != null) {
			Map<String, String> login = DeviceConfigHelper.parseKeyValues(SharedUtils.gunzip(current.configContentGzipped));
			WirelessConfig restored = new WirelessConfig();
			restored.settings = DeviceConfigHelper.parseKeyValues(config);
			String password = login.get("users.1.password");
			if (password != null && !password.equals(restored.settings.get("users.1.password"))) {
				if (login.get("users.1.name") != null) {
					restored.settings.put("users.1.name", login.get("users.1.name"));
				}
				restored.settings.put("users.1.password", password);
				config = restored.toBytes();
			}
		}
		this.owner.task.model.writeDeviceData(this.owner.device, config);
	}
}
