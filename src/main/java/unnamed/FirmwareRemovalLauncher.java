/*
 * Starts deleting the uploaded firmware image from a device. run passes a FirmwareRemovalRunner to
 * the item's runAndReport with 0, no message and 100.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;

public final class FirmwareRemovalLauncher
  implements Runnable
{
  /**
   * Package-private so FirmwareRemovalRunner can read them.
   */
  final UpdateFirmwareTask task;
  
  final UpdateFirmwareTask.FwTaskItem item;
  
  final Device device;
  
  public FirmwareRemovalLauncher(UpdateFirmwareTask task, UpdateFirmwareTask.FwTaskItem item, Device device)
  {
    this.task = task;
    this.item = item;
    this.device = device;
  }
  
  @Override
  public final void run()
  {
    this.item.runAndReport(new FirmwareRemovalRunner(this), 0, null, 100);
  }
}
