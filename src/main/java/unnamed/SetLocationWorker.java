package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.BatchTaskItem;
import com.alvavia.ac.model.tasks.SyncLocationTask;

/** Writes the device's position from the map into its configuration and saves it. */
public final class SetLocationWorker implements Runnable {
	private final SyncLocationTask task;
	private final BatchTaskItem item;

	public SetLocationWorker(SyncLocationTask task, BatchTaskItem item) {
		this.task = task;
		this.item = item;
	}

	@Override
	public final void run() {
		Device d = item.device;
		String command = "sed -i -e '/^system\\.latitude=/d' -e '/^system\\.longitude=/d' /tmp/system.cfg"
				+ " && echo system.latitude=" + d.getEarthPos().lat + " >> /tmp/system.cfg"
				+ " && echo system.longitude=" + d.getEarthPos().lon + " >> /tmp/system.cfg && "
				+ AirControlServer.saveConfigCommand;
		if (item.conn.execute(command, 20000) != 0) {
			throw new DeviceError(d, "configuration_upload_error");
		}
	}
}
