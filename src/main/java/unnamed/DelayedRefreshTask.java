/*
 * Runs later to tell the watchdog task's controller to show its connection-lost state.
 */
package unnamed;

final class DelayedRefreshTask implements Runnable
{
  private RefreshWatchdogTask task;

  DelayedRefreshTask(RefreshWatchdogTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.controller.showConnectionLost();
  }
}
