/*
 * Uploads a firmware image to one device, with up to two attempts. It loads the image bytes from
 * the model and sends them as device data 10, with a FirmwareUploadCallback for progress and
 * cancel checks. A missing image fails the item at once. When the task is still active at the end,
 * the item gets an elapsed-time message; when it was canceled or finished meanwhile, it gets a
 * canceled message and a DeviceError is thrown.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

final class FirmwareUploadRunner
  implements Runnable
{
  final FirmwareUploadLauncher launcher;
  
  FirmwareUploadRunner(FirmwareUploadLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  @Override
  public final void run()
  {
    byte[] img = this.launcher.task.model.getFirmwareBytes(this.launcher.firmware);
    if (img == null)
    {
      this.launcher.item.itemMessage = new TaskMessage("fw_image_not_found_message", this.launcher.firmware.getFileName());
      this.launcher.item.itemStatus = TaskItem.ITEM_FAILED;
      throw new DeviceError(this.launcher.device, this.launcher.item.getMessageText());
    }
    Thread.currentThread().setName("UPLOADING firmware to " + this.launcher.device.getNodeName() + " taskId = " + this.launcher.task.id);
    final int maxAttempts = 2;
    int attempt = 0;
    while (attempt != maxAttempts) {
      // Before the retry, progress is reset and a message showing attempt + 1 is fired, so the
      // second try reads 2.
      if (attempt != 0)
      {
        this.launcher.item.progress = 0;
        this.launcher.item.itemMessage = new TaskMessage("uploading_fw_image_repeatedly_message", Integer.valueOf(attempt + 1));
        this.launcher.item.itemStatus = TaskItem.ITEM_PROCESSING;
        this.launcher.task.model.fireTreeEvent(new NodeUpdate2(this.launcher.task.id, this.launcher.item));
      }
      try
      {
        this.launcher.task.model.sendDeviceData(this.launcher.device, 10, img, new FirmwareUploadCallback(this));
      }
      catch (RuntimeException re)
      {
        // While the task is active, the first failure retries and the second is rethrown. Once it
        // is canceled or finished, the error is dropped and falls through to the cancel handling
        // below.
        if ((!this.launcher.task.cancelRequested) && (!this.launcher.task.isFinished())) {
          if (attempt + 1 == maxAttempts) {
            throw re;
          }
          attempt++;
          continue;
        }
      }
      // Reached after a successful send, or after a failure once the task was canceled or
      // finished.
      break;
    }
    if ((!this.launcher.task.cancelRequested) && (!this.launcher.task.isFinished())) {
      this.launcher.item.itemMessage = new TaskMessage("fw_image_uploaded_message", Integer.valueOf(Clock.now() - this.launcher.startTime));
      return;
    }
    this.launcher.item.itemMessage = new TaskMessage("fw_image_upload_canceled_message");
    throw new DeviceError(this.launcher.device, this.launcher.item.getMessageText());
  }
}
