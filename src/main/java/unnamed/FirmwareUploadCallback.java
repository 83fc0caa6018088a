/*
 * Progress and cancel hooks for a firmware upload. setState dispatches a TaskItemUpdateNotifier
 * only when progress changes. isOn turns true once the task is canceled or finished.
 */
package unnamed;

final class FirmwareUploadCallback
  implements StateHolder
{
  private FirmwareUploadRunner runner;
  
  FirmwareUploadCallback(FirmwareUploadRunner runner)
  {
    this.runner = runner;
  }
  
  @Override
  public final void setState(int em)
  {
    // Equal repeated values are skipped, so steady progress causes no dispatch.
    if (this.runner.launcher.item.progress != em)
    {
      this.runner.launcher.item.progress = em;
      this.runner.launcher.task.model.dispatchAll(new TaskItemUpdateNotifier(this.runner.launcher.task.model, this.runner.launcher.item, this.runner.launcher.task.id));
    }
  }
  
  @Override
  public final boolean isOn()
  {
    return (this.runner.launcher.task.cancelRequested) || (this.runner.launcher.task.isFinished());
  }
}
