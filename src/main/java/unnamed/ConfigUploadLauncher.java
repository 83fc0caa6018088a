/*
 * Starts uploading a configuration to one task item's device. run hands a ConfigUploadRunner to
 * the item's runAndReport along with a success message key.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.UploadAndEditTask;

public final class ConfigUploadLauncher
  implements Runnable
{
  /**
   * Package-private so ConfigUploadRunner can read the task's model, the item's device and the
   * bytes.
   */
  final UploadAndEditTask task;
  
  final TaskItem item;
  
  final byte[] content;
  
  public ConfigUploadLauncher(UploadAndEditTask task, TaskItem item, byte[] content)
  {
    this.task = task;
    this.item = item;
    this.content = content;
  }
  
  @Override
  public final void run()
  {
    this.item.runAndReport(new ConfigUploadRunner(this), 2, new TaskMessage("configuration_uploaded_for_editing_message"), 0);
  }
}
