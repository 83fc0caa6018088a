/*
 * Resends a device's monitored fields for an update-server-address task and records in the item
 * message the server URL the device uses. The resend happens only when isOnlineOrOfflineStatus is
 * true; the message is set in every case.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;

public final class ServerAddressReporter
  implements Runnable
{
  private UpdateServerIpTask task;
  private TaskItem item;
  
  public ServerAddressReporter(UpdateServerIpTask task, TaskItem item)
  {
    this.task = task;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    Device dev = this.item.device;
    if (dev.isOnlineOrOfflineStatus()) {
      this.task.model.sendMonitoredFields(dev, dev.monitoredFields, this.task.startedByUser, true);
    }
    this.item.itemMessage = new TaskMessage("reporting_address_updated_message", dev.getUsedServerUrl());
  }
}
