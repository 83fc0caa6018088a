/*
 * Sends one device the list of fields to monitor on behalf of a ManageTask, using the task's
 * startedByUser flag.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ManageTask;

import java.util.ArrayList;
import java.util.List;

public final class ManageDeviceRunnable implements Runnable
{
	private Device device;
	private ManageTask task;

	public ManageDeviceRunnable( ManageTask task, Device device )
	{
		this.task = task;
		this.device = device;
	}

	@Override
	public final void run()
	{
		List fields;
		// When the task keeps existing fields, the device's current list is sent unchanged, or an
		// empty list if it has none. Otherwise a fresh list is filled from the heartbeat interval
		// and the device's platform.
		if (ManageTask.isKeepExistingFields(this.task))
		{
			if (this.device.monitoredFields != null)
			{
				fields = this.device.monitoredFields;
			}
			else
			{
				fields = new ArrayList();
			}
		}
		else
		{
			fields = new ArrayList();
		}

		int interval = this.task.model.getServerSettings().getHeartbeatingInterval(this.device);
		if (!ManageTask.isKeepExistingFields(this.task))
		{
			ManageTask.fillMonitoredFields(fields, interval, this.task.model, this.device.getPlatform());
		}

		this.task.model.sendMonitoredFields(this.device, fields, this.task.startedByUser, true);
	}
}
