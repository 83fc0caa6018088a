/*
 * Runnable that tells the main controller to stop chart updates; the view it is given is not
 * stored.
 */
package unnamed;

final class MapRefreshTask implements Runnable {
   MapRefreshTask(LiveView value) {
   }

   @Override
   public final void run() {
      MainController.getInstance().stopChartUpdates();
   }
}
