/*
 * Slider that sets the chart's zoom level and shows preset labels along its track. attach links it
 * both ways: SliderAttachAction sends slider moves to the chart and SliderScaleListener copies
 * timeline zoom changes back. layout places each label at the slider position of its zoom level,
 * and drawOverlay2 draws the labels only when all of them fit.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public final class ZoomSlider extends SliderWidget2
{
   private int penId = 1;
   private boolean allLabelsFit;
   private List<NamedValue> presets;
   private List<Point> presetPositions;
   ChartPanel chart;

   public final void attach( ChartPanel chartPanel )
   {
      this.chart = chartPanel;
      this.value = this.chart.getTimeline().getZoomLevel();
      invalidate();
      
      addChangeListener( new SliderAttachAction( this ) );
      
      chartPanel.addPlugin( new SliderScaleListener( this ) );
   }
   
   @Override
   public final void layout( Canvas c )
   {
      // With debugEnabled the track, pin and track bounds are computed here from a fixed 8 px
      // track image instead of by the superclass; pinX follows value along a track 21 px shorter
      // than the bounds.
      if( debugEnabled )
      {
         needsRedraw = false;
         track = ArtworkRegistry.getImage(debugEnabled ? "artwork/ubntnew_slider_thin_9.png" : "artwork/slider_9.png" ).getOuterBounds( new Bounds( bounds.left, bounds.top, bounds.width, 8 ) );
         trackLength = bounds.width - 21;
         pinX = bounds.left + (int)(trackLength * value);
         trackBounds = new Bounds( bounds.left, bounds.top + 20, bounds.width, debugEnabled ? 8 : 16 );
      }
      else
      {
         super.layout( c );
      }
      
      // Presets and their positions are created once; the position objects are reused and
      // overwritten on each layout.
      if( presets == null )
      {
         presets = new ArrayList<NamedValue>();
         presets.add( new NamedValue( "minutes", 0.08f ) );
         presets.add( new NamedValue( "hours", 0.25f ) );
         presets.add( new NamedValue( "days", 0.50f ) );
      }
      
      if( presetPositions == null )
      {
         presetPositions = new ArrayList<Point>();
         
         for( int i = 0; i != presets.size(); i++ )
         {
            presetPositions.add( new Point() );
         }
      }
      
      int lastX2 = -1;
      
      allLabelsFit = true;
    
      c.setLineWidth( penId );
    
      for( int i = 0; i != presets.size(); i++ )
      {
         NamedValue p = presets.get( i );
         
         int multiplier = valueToX( p.value );
          
         Size size = c.measureText( p.name );
          
         int startX = multiplier - size.width / 2;
         int endX = startX + size.width;
          
         // A label is rejected if it overlaps the previous one or runs past either end of the
         // track, and one rejection hides every label. Example: valueToX 100 and width 40 give
         // 80..120, so the next label must start after 120.
         if( startX <= lastX2 || startX < track.left || endX >= track.getRight() )
         {
            allLabelsFit = false;
            break;
         }
          
         Point target = presetPositions.get( i );
         target.x = startX;
         target.y = track.top;
          
         lastX2 = endX;
      }
   }
   
   @Override
   protected final void drawOverlay2( Canvas c )
   {
      // All or nothing, so positions left from a layout that stopped early are never drawn.
      if( allLabelsFit )
      {
         c.setLineWidth( penId );
         c.setColor( GLColor.GRAY );
         
         for( int i = 0; i != presets.size(); i++ )
         {
            Point pos = presetPositions.get( i );
            c.drawText( presets.get( i ).name, pos.x, pos.y );
         }
      }
   }
   
   @Override
   public final Size measure( Size availableSize, Canvas c )
   {
      if( debugEnabled )
      {
         // Debug mode uses a fixed 650 by 34 size.
         return new Size( 650, 8 + 26 );
      }
      
      return super.measure( availableSize, c );
   }
}
