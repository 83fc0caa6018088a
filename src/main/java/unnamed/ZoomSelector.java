/*
 * Drop-down button whose caption shows the chart's current time span and whose click opens a menu
 * of fixed zoom spans. The caption is recomputed when the span changes, either through
 * ScaleChangeListener or lazily in draw. Menu items call applyZoom, which resets the timeline
 * zoom, notifies the chart's plugins and repaints the chart.
 */
package unnamed;

public final class ZoomSelector extends Button2
{
   private ChartPanel chart;
   private int lastLevel;

   @Override
   public final Size measure( Size availableSize, Canvas c )
   {
      // Fixed width of 68; the height is the fixed height (index) when it is set, otherwise 28.
      return new Size( 68, index != 0 ? index : 28 );
   }

   public ZoomSelector( ChartPanel chartPanel )
   {
      this.caption = null;
      this.verticalOffset = -2;
      this.gap2 = 5;
      this.text = "currently plotted time-range";
      this.label = debugEnabled ? "artwork/ubntnew_dropdown_selector_icon_light.png" : "artwork/ubnt_dropdown_selector_icon.png";
      this.style2 = 2;
      this.alignment = 0;
      this.chart = chartPanel;
      
      chartPanel.addPlugin( new ScaleChangeListener( this ) );
      
      this.addChangeListener( new ZoomMenuBuilder( this ) );
   }

   public final void applyZoom( int seconds )
   {
      chart.getTimeline().setZoomFromWidth( (float)seconds );
      chart.notifyPlugins();
      chart.invalidate();
   }
   
   @Override
   public final void draw( Canvas c )
   {
      // Also catches span changes that arrived without a plugin call; lastLevel holds the span
      // last formatted.
      if( caption == null || chart.getTimeline().getWidth2() != lastLevel )
      {
         updateLabel();
      }
      
      super.draw( c );
   }
   
   public final void updateLabel()
   {
      int width = chart.getTimeline().getWidth2();
      
      // Units are truncated: 5400 gives "1 hr.", 172800 gives "2 days".
      if( width < 60 )
      {
         this.caption = width + " sec.";
      }
      else if( width < 3600 )
      {
         this.caption = (width / 60) + " min.";
      }
      else if( width < 86400 )
      {
         int hours = width / 3600;
         this.caption = hours + " hr" + (hours != 1 ? "s" : "" ) + ".";
      }
      else
      {
         int days = width / 86400;
         this.caption = days + " day" + (days != 1 ? "s" : "" );
      }
      
      lastLevel = width;
   }
   
}
