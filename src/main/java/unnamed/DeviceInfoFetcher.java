/*
 * Runs the per-device step of discovery, deciding whether a found device is shown and, when
 * discovered devices are to be monitored, sending it the fields to monitor. Results go back into
 * the owning DiscoverTask: a shown device's id joins the task's updated-device set, and any
 * throwable marks the device as failed. Whatever happens, a NodeUpdate2 for the device is
 * dispatched at the end.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class DeviceInfoFetcher implements Runnable
{
	private Device device;
	private Set devices;
	private DiscoverTask task;

	public DeviceInfoFetcher( DiscoverTask task, Device device, Set devices )
	{
		super();
		this.task = task;
		this.device = device;
		this.devices = devices;
	}

	@Override
	public final void run()
	{
		// The extended info is cleared before the check runs, so a failure leaves none behind.
		this.device.setExtInfo((List) null);

		try
		{
			boolean shown = this.task.model.canShowDevice(this.device, false, this.devices);
			this.task.dbg("DEV ext-info-fetched: " + this.device.getNodeName());
			if (shown)
			{
				DiscoverTask.getUpdatedDevices(this.task).add(this.device.id);
			}

			// Fields are pushed only to managed devices that are not online or offline, and only
			// when the device's MAC is in the task's discovered-MAC set or all devices are
			// monitored.
			if (DiscoverTask.isMonitorDiscoveredDevices(this.task) && !this.device.isOnlineOrOfflineStatus()
					&& this.device.isManaged())
			{
				if (DiscoverTask.getDiscMacs(this.task).contains(this.device.getMac()) || this.task.isMonitorAllDevices())
				{
					ArrayList fields = new ArrayList();
					ManageTask.fillMonitoredFields(fields,
							this.task.model.getServerSettings().getHeartbeatingInterval(this.device),
							this.task.model, this.device.getPlatform());
					this.task.model.sendMonitoredFields(this.device, fields, this.task.startedByUser, true);
				}
			}
		}
		catch (Throwable e)
		{
			// A failure is recorded in two places: in the current progress event under the
			// progress lock, and in the failed-ext-info list under that list's own lock. Either is
			// skipped when it is null.
			synchronized (DiscoverTask.getProgrDataLock(this.task))
			{
				if (DiscoverTask.getCurrProgrEvt(this.task) != null)
				{
					DiscoverTask.getCurrProgrEvt(this.task).failedDevices.add(Integer.valueOf(this.device.id));
				}
			}

			if (DiscoverTask.getDevicesWithFailedExtInfo(this.task) != null)
			{
				synchronized (DiscoverTask.getDevicesWithFailedExtInfo(this.task))
				{
					DiscoverTask.getDevicesWithFailedExtInfo(this.task).add(this.device);
				}
			}
		}
		finally
		{
			AbstractServerModel model = this.task.model;
			NodeUpdate2 update;
			(update = new NodeUpdate2(this.device.id)).clearOperation = true;
			model.dispatchEvent(update);
		}
	}
}
