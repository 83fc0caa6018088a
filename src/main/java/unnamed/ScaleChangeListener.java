/*
 * Chart plugin that refreshes the owning ZoomSelector's caption whenever the timeline or the chart
 * changes, so the shown span follows zooming and scrolling.
 */
package unnamed;

final class ScaleChangeListener implements ChartPlugin
{
   private ZoomSelector owner;

   ScaleChangeListener( ZoomSelector owner )
   {
      this.owner = owner;
   }
   
   @Override
   public final void onTimelineChanged( TimeScale ts, ChartPanel owner, boolean shift )
   {
      this.owner.updateLabel();
   }

   @Override
   public final void onChartChanged( ChartPanel owner )
   {
      this.owner.updateLabel();
   }
}
