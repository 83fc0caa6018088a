package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.DiscoverTask;

/** Reports a device that discovery could not connect to as failed. */
public final class DiscoverListener implements DeviceListener2 {
	private final DiscoverTask task;

	public DiscoverListener(DiscoverTask task) {
		this.task = task;
	}

	@Override
	public final void handleDevice(Device device) {
		synchronized (DiscoverTask.getProgrDataLock(task)) {
			DiscoverTask.getCurrProgrEvt(task).failedDevices.add(device.id);
		}
	}
}
