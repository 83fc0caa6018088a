package unnamed;

import com.alvavia.ac.statstracker.ConfigurationBackup;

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
		this.owner.task.model.writeDeviceData(this.owner.device, SharedUtils.gunzip(backup.configContentGzipped));
	}
}
