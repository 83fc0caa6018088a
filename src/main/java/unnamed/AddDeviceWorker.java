package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.ManageTask;

import java.util.ArrayList;
import java.util.List;

/** Starts monitoring the added device with the default graph fields. */
public final class AddDeviceWorker implements Runnable {
	private final AddDeviceTask task;

	public AddDeviceWorker(AddDeviceTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Device device = (Device) AddDeviceTask.getNewHardware(task);
		List<MonitoredField> fields = new ArrayList<MonitoredField>();
		ManageTask.fillMonitoredFields(fields, task.model.getServerSettings().getHeartbeatingInterval(device), task.model, device.getPlatform());
		task.model.sendMonitoredFields(device, fields, task.startedByUser, true);
	}
}
