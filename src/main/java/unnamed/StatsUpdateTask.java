/*
 * Last step of the stats fetch chain: it flushes the client's legacy store, points a
 * LiveEventStore index at the controller's segment loader, then refreshes the index; any missing
 * piece is skipped.
 */
package unnamed;

final class StatsUpdateTask
  implements Runnable
{
  private StatsFetchTask task;

  StatsUpdateTask(StatsFetchTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    // Without a client there is nothing to update, so the run does nothing.
    if (this.task.scheduler.controller.client == null)
    {
      return;
    }
    ClientSession client;
    ServiceLocator serviceLocator;
    if ((serviceLocator = (client = this.task.scheduler.controller.client).legacyStore) != null)
    {
      VersionedListener store;
      if ((store = serviceLocator.getStore()) != null)
        store.flush2();
      TimeDivBridge index;
      if ((index = serviceLocator.getIndex()) != null)
      {
        if ((index instanceof LiveEventStore))
        {
          LiveEventStore liveStore;
          (liveStore = (LiveEventStore)index).persister = this.task.scheduler.controller.segmentLoader;
        }
        index.refresh();
      }
    }
  }
}
