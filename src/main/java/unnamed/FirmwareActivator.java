/*
 * Logs the activation of an uploaded image, then has the task's model send flag 0 to the device.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;

public final class FirmwareActivator
  implements Runnable
{
  private UpdateFirmwareTask task;
  private Device device;
  
  public FirmwareActivator(UpdateFirmwareTask task, Device device)
  {
    this.task = task;
    this.device = device;
  }
  
  @Override
  public final void run()
  {
    this.task.dbg("ACTIVATING image for " + this.device);
    this.task.model.sendDeviceFlag(this.device, 0);
  }
}
