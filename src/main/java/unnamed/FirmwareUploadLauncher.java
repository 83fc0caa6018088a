/*
 * Starts a firmware upload for one item. run hands a FirmwareUploadRunner to runAndReport with 0,
 * no message and 100.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;

public final class FirmwareUploadLauncher
  implements Runnable
{
  /**
   * Package-private so the runner and FirmwareUploadCallback can read them.
   */
  final UpdateFirmwareTask task;
  
  final UpdateFirmwareTask.FwTaskItem item;
  
  final Firmware firmware;
  
  final Device device;
  
  /**
   * Subtracted from Clock.now() when the upload succeeds, giving the elapsed time shown in the
   * item message.
   */
  final int startTime;
  
  public FirmwareUploadLauncher(UpdateFirmwareTask task, UpdateFirmwareTask.FwTaskItem item, Firmware firmware, Device device, int startTime)
  {
    this.task = task;
    this.item = item;
    this.firmware = firmware;
    this.device = device;
    this.startTime = startTime;
  }
  
  @Override
  public final void run()
  {
    this.item.runAndReport(new FirmwareUploadRunner(this), 0, null, 100);
  }
}
