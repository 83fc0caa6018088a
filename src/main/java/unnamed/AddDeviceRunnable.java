package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.AddDeviceTask;

/** Logs in to the device being added and reads its identity from mca-status. */
public final class AddDeviceRunnable implements Runnable {
	private final AddDeviceTask task;

	public AddDeviceRunnable(AddDeviceTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Device device = (Device) AddDeviceTask.getNewHardware(task);
		DeviceRecord record = new DeviceRecord();
		record.setUsername(AddDeviceTask.getSshUserName(task));
		record.setPassword(AddDeviceTask.getSshUserPassword(task));
		CommandRunner runner = new CommandRunner(device, record);
		try {
			StringBuilder output = new StringBuilder();
			runner.execute("mca-status", output, 20000);
			if (!AddDeviceTask.parseDeviceConfig(task, output.toString(), device)) {
				throw new DeviceError(device, "device_not_supported");
			}
		} finally {
			runner.close();
		}
	}
}
