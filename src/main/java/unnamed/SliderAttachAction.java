/*
 * Change listener on the ZoomSlider that passes the slider value to the chart's setZoom and then
 * notifies the chart's plugins.
 */
package unnamed;

final class SliderAttachAction implements ActionListener2
{
   private ZoomSlider slider;

   SliderAttachAction( ZoomSlider zoomSlider )
   {
      this.slider = zoomSlider;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      slider.chart.setZoom( slider.value );
      
      slider.chart.notifyPlugins();
   }
}
