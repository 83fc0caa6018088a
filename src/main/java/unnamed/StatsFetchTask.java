/*
 * Runs from the scheduler and posts a StatsUpdateTask through the root panel's postRunnable, so
 * the update runs on that panel's queue.
 */
package unnamed;

final class StatsFetchTask
  implements Runnable
{
  final StatsFetchScheduler scheduler;

  StatsFetchTask(StatsFetchScheduler scheduler)
  {
    this.scheduler = scheduler;
  }

  @Override
  public final void run()
  {
    this.scheduler.controller.getRootPanel().postRunnable(new StatsUpdateTask(this));
  }
}
