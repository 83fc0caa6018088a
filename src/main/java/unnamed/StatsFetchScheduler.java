/*
 * Schedules a StatsFetchTask on the shared TaskScheduler 200 milliseconds ahead, under the name
 * BG_STATS_FETCH, passing itself as the link to the controller.
 */
package unnamed;

final class StatsFetchScheduler implements Runnable
{
  final MainController controller;

  StatsFetchScheduler(MainController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    TaskScheduler.getInstance().schedule(new StatsFetchTask(this), System.currentTimeMillis() + 200L, "BG_STATS_FETCH");
  }
}
