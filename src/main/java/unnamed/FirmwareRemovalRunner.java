/*
 * Names the thread after the device and task id. It then runs rm -rf on /tmp/ac2_fwupdate.bin over
 * the item's existing connection and sets the removed message.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskMessage;

final class FirmwareRemovalRunner
  implements Runnable
{
  private FirmwareRemovalLauncher launcher;
  
  FirmwareRemovalRunner(FirmwareRemovalLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  @Override
  public final void run()
  {
    Thread.currentThread().setName("REMOVING firmware to " + this.launcher.device.getNodeName() + " taskId = " + this.launcher.task.id);
    
    this.launcher.item.conn.execute("rm -rf /tmp/ac2_fwupdate.bin", 20000);
    this.launcher.item.itemMessage = new TaskMessage("fw_image_removed_message");
  }
}
