/*
 * Chart plugin that copies the timeline's zoom level back into the ZoomSlider and repaints it;
 * plain chart changes are ignored.
 */
package unnamed;

final class SliderScaleListener implements ChartPlugin
{
   private ZoomSlider slider;

   SliderScaleListener( ZoomSlider slider )
   {
      this.slider = slider;
   }

   @Override
   public final void onChartChanged( ChartPanel owner )
   {
   }

   @Override
   public final void onTimelineChanged( TimeScale ts, ChartPanel owner, boolean shift )
   {
      slider.value = ts.getZoomLevel();
      slider.invalidate();
   }
}
