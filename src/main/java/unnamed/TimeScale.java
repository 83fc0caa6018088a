/*
 * Horizontal time axis for the chart: position and length hold the start and end of the shown
 * window, and zoomFactor is time units per pixel. Zoom is a level from 0 to 1 mapped cubically
 * onto zoomFactor between baseSlope and targetSlope by recalculateScale, which every zoom setter
 * calls before moving the window. paintBars picks a ScaleRange from the current units per pixel to
 * space grid ticks and two-part date labels, and records the visible width that setZoomFromWidth
 * needs. Scrolling and zooming keep the end or the time under the pointer fixed and derive the
 * start from width times zoomFactor.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeScale extends ChartColumn
{
   /**
    * Searched in order by findScaleRange; the first entry whose tillSpp exceeds the current units
    * per pixel is used.
    */
   private static ScaleRange ranges[] =
   { new ScaleRange( 0.072f, 10, 2, new SimpleDateFormat("MMM-d HH:mm:"), new SimpleDateFormat("ss"), "s", 1 ),
     new ScaleRange( 0.16f, 30, 5, new SimpleDateFormat("MMM-d HH:mm:"), new SimpleDateFormat("ss"), "s", 1 ),
     new ScaleRange( 0.49f, 60, 10, new SimpleDateFormat("MMM-d HH:"), new SimpleDateFormat("mm"), "m", 2 ),
     new ScaleRange( 0.71f, 120, 60, new SimpleDateFormat("MMM-d HH:"), new SimpleDateFormat("mm"), "m", 3 ),
     new ScaleRange( 1.7f, 240, 60, new SimpleDateFormat("MMM-d HH:"), new SimpleDateFormat("mm"), "m", 3 ),
     new ScaleRange( 4.7f, 600, 300, new SimpleDateFormat("MMM-d HH:"), new SimpleDateFormat("mm"), "m", 3 ),
     new ScaleRange( 13.7f, 1800, 600, new SimpleDateFormat("MMM-d HH:"), new SimpleDateFormat("mm"), "m", 3 ),
     new ScaleRange( 40.0f, 3600, 1200, new SimpleDateFormat("MMM-d "), new SimpleDateFormat("HH"), "h", 3 ),
     new ScaleRange( 100.0f, 7200, 1800, new SimpleDateFormat("MMM-d "), new SimpleDateFormat("HH"), "h", 3 ),
     new ScaleRange( 95.0f, 14400, 1800, new SimpleDateFormat("MMM-d "), new SimpleDateFormat("HH"), "h", 3 ),
     new ScaleRange( 237.0f, 28800, 7200, new SimpleDateFormat("MMM-d "), new SimpleDateFormat("HH"), "h", 3 ),
     new ScaleRange( 637.0f, 43200, 14400, new SimpleDateFormat("MMM-d "), new SimpleDateFormat("HH"), "H", 3 ),
     new ScaleRange( 1880.0f, 86400, 43200, new SimpleDateFormat("MMM-"), new SimpleDateFormat("d"), "", 3 ),
     new ScaleRange( 10000.0f, 86400*2, 86400, new SimpleDateFormat("MMM-"), new SimpleDateFormat("d"), "", 3 ) };
   
   /**
    * gridTopInset is the height of the grid ticks above the bottom edge; gridBottomInset is that
    * of the labelled ticks, whose labels sit 16 px higher still.
    */
   private int gridTopInset = 3;
   private int gridBottomInset = 6;
   
   private int maxDivisions = 24;
   
   private GLColor labelColor = GLColor.DARK_GRAY;
   /**
    * Time of the cursor line, or null for none; it is drawn only when strictly inside the window.
    */
   private Integer cursor;
   
   // target results
   private float zoomFactor = 0.0f;
   
   // parameters which define how zooming is done
   private float baseSlope = 0.03f;
   /**
    * Zoom factor at level 1 (3456), while baseSlope is the one at level 0.
    */
   private float targetSlope = 24 * 144;
   /**
    * Zoom level in 0..1; zoomAt and setZoomFromWidth clamp it to that range, setZoomLevel stores
    * it as given.
    */
   private float zoomLevel = 0.0f;
   /**
    * Level change per zoomAt call.
    */
   private float zoomStep = 0.02f;
   
   /**
    * Width of the visible bounds from the last paintBars call; 0 until then.
    */
   private int lastWidth;

   public TimeScale()
   {
      recalculateScale();
   }
   
   public TimeScale( int start, int length )
   {
      this.position = start;
      this.length = length;
      recalculateScale();
   }
   
   @Override
   public final void prepare()
   {
   }
   
   @Override
   public final int getPreferredWidth()
   {
      return maxDivisions;
   }
   
   private ScaleRange findScaleRange( Bounds bounds )
   {
      int diff = length - position;
      
      // Example: a 3600-unit window over 600 px gives 6 per pixel; the first entry above 6 is the
      // 13.7 one, so labels every 1800 and ticks every 600. Returns null at 10000 or more per
      // pixel.
      float spp = (float)diff / (float)bounds.width;
      
      for( ScaleRange r : ranges )
      {
         if( spp < r.tillSpp )
         {
            return r;
         }
      }
      
      return null;
   }

   @Override
   public final String formatLabel( int index )
   {
      return null;
   }

   public final int getWidth2()
   {
      return length - position;
   }
   
   @Override
   public final void paintBars( Canvas c, Bounds visible, Bounds regionB, GLColor major, GLColor minor )
   {
      c.setLineWidth( borderWidth );
      
      int diff = length - position;
      // An empty window would make the units per pixel zero, so nothing is painted.
      if( diff == 0 ) return;
      
      if( visible != null )
      {
         lastWidth = visible.width;
        
         float spp = (float)diff / (float)regionB.width;
         
         ScaleRange r = findScaleRange( regionB );
 
         // With no matching range, starting at length makes the loop run zero times, so r is never
         // read.
         int startX = r != null ? position / r.gridStep * r.gridStep : length;
         
         // This pass draws nothing: it sets major on label steps and minor elsewhere, and the next
         // block sets its own colour.
         for( int g = startX; g < length; g += r.gridStep )
         {
            int ox = g - position;
            
            if( ox >= 0 )
            {
               int _rx = visible.left + (int)(ox / spp);
               
               if( _rx != visible.left )
               {
                  if( g % r.annStep == 0 )
                  {
                     c.setColor( major );
                  }
                  else
                  {
                     c.setColor( minor );
                  }
               }
            }
         }
      }
      
      if( regionB != null )
      {
         Bounds cb = c.getClip();
         // Grid and labels are clipped to regionB; the clip in effect before is put back after the
         // baseline is drawn.
         c.setClip( regionB );
         
         float spp = (float)diff / (float)regionB.width;
         
         ScaleRange r = findScaleRange( regionB );
         
         if( r == null ) return;
         
         // draw grid
         {
            // draw steps
            c.setColor( color );
            
            int top = regionB.getBottom() - gridTopInset;
            int bottom = regionB.getBottom();
            
            // Rounding position down to a multiple of gridStep aligns ticks to absolute times, and
            // multiples before the window are skipped by the ox check. Example: position 1000,
            // gridStep 600 starts at 600 and draws the first tick at 1200.
            int startX = position / r.gridStep * r.gridStep;
            
            for( int g = startX; g < length; g += r.gridStep )
            {
               int ox = g - position;
               
               if( ox >= 0 )
               {
                  int _rx = regionB.left + (int)(ox / spp);
                  c.drawPolyline( new int[] { _rx, top, _rx, bottom } );
               }
            }
            
            top = regionB.getBottom() - gridBottomInset;
            bottom = regionB.getBottom() + 0;
            int y2 = top - 16;
            
            // Running to one step past the end draws a label straddling the right edge; the clip
            // cuts it.
            int endX = length + r.annStep;
            int startX2 = position / r.annStep * r.annStep;
            
            for( int g = startX2; g < endX; g += r.annStep )
            {
               int ox = g - position;

               if( ox >= 0 )
               {
                  int x = regionB.left + (int)(ox / spp);
                  
                  Date d = Clock.toDate( g );
                  String text1 = r.annFormat1 != null ? r.annFormat1.format(d) : "";
                  // annFormat2 gives the part centred on the tick, followed by the range's suffix;
                  // annFormat1 gives the leading part placed to its left.
                  String text2 = r.annFormat2.format(d) + r.annSuffix;
                  
                  c.setLineWidth( minSize );
                  // Each part is measured with the same pen setting it is drawn with, so the
                  // widths match.
                  int m1 = c.measureText( text1 ).width;
                  
                  c.setLineWidth( borderWidth );
                  int m2 = c.measureText( text2 ).width;
                  
                  // Makes text1 end where the centred text2 begins. Example: x 200, m1 60, m2 20
                  // puts text1 at 130 and text2 at 190..210.
                  int startX3 = x - (m1 + (m2/2));
                
                  c.setLineWidth( minSize );
                  c.setColor( labelColor );
                  c.drawText( text1, startX3, y2 );
                  
                  c.setLineWidth( borderWidth );
                  c.setColor( color );
                  c.drawText( text2, x - m2/2, y2 );
                  
                  c.setColor( color );
                  c.drawPolyline( new int[] { x, top, x, bottom } );
               }
            }
         }
         
         c.setColor( color );
         c.drawPolyline( new int[] { regionB.left, regionB.getBottom(), regionB.getRight(), regionB.getBottom() } );
         
         c.setClip( cb );
      }
      
      if( cursor != null )
      {
         // Here spp is pixels per unit, the inverse of the one above; the line covers the upper
         // half of the visible bounds, one pixel right of the cursor time.
         if( cursor > position && cursor < length )
         {
            float spp = (float)regionB.width / (float)diff;
            int startX3 = (int)((cursor - position) * spp) + visible.left;
            
            c.setColor( GLColor.GRAY );
            c.setLineWidth( 1 );
            c.drawLine( startX3 + 1, visible.top, startX3 +1, visible.top + visible.height / 2 );
            c.setLineWidth( 1 );
         }
      }
   }  
   
   @Override
   public final void paint( Canvas _c, Bounds _b )
   {
   }
   
   /**
    * Keeps the end fixed and sets the start so the window spans lastWidth pixels at the current
    * zoom. Example: width 600, zoomFactor 6 puts position 3600 before length.
    */
   public final void alignStart( int lastWidth )
   {
      int width = (int)(lastWidth * zoomFactor);
      position = length - width;
   }
   
   /**
    * half is the full span for len pixels, and the window is centred on time. Example: len 600,
    * zoomFactor 2 gives time-600..time+600.
    */
   public final void setCenteredRange( int time, int len )
   {
      int half = (int)(len * zoomFactor);
      position = time - half/2;
      length = time + half/2;
   }
   
   @Override
   public final void scrollBy( int offsetX, Bounds bounds, int minPosition, int maxPosition )
   {
      // Moves the end by offsetX pixels' worth of time, caps it at maxPosition and rederives the
      // start; if the start falls below minPosition the window is pinned to begin there. Example:
      // zoomFactor 2, offsetX 50 moves the window 100 units later.
      this.length += (int)(zoomFactor * offsetX);
      if( this.length > maxPosition ) this.length = maxPosition;
      alignStart( bounds.width );
      if( position < minPosition )
      {
         this.length = minPosition + (int)(bounds.width * zoomFactor);
         alignStart( bounds.width );
      }
   }
   
   public final Integer getCursor()
   {
      return cursor;
   }
   
   public final void setCursor( Integer cursor )
   {
      this.cursor = cursor;
   }
   
   /**
    * Sets targetSlope to 24*18 = 432 and recomputes zoomFactor at the current level.
    */
   public final void resetTargetSlope( float newTargetSlope )
   {
      targetSlope = 24 * 18;
      recalculateScale();
   }
   
   /**
    * Sets baseSlope to 0.3 and recomputes zoomFactor at the current level.
    */
   public final void resetBaseSlope( float newV )
   {
      baseSlope = 0.3f;
      recalculateScale();
   }
   
   public final float getZoomLevel()
   {
      return zoomLevel;
   }
   
   private void recalculateScale()
   {
      float delta = targetSlope - baseSlope;
      // zoomFactor = baseSlope + (targetSlope - baseSlope) * zoomLevel cubed, written as a cube
      // root then a cube. With the defaults: level 0 gives 0.03, level 1 gives 3456, level 0.5
      // about 432.
      float slope = (float)Math.pow( delta, 1.0f/3.0f ) * zoomLevel;
      slope = (float)Math.pow( slope, 3 );
      zoomFactor = baseSlope + slope;
   }
   
   public final void zoomAt( int direction, Point screen, Bounds b, int maxPosition )
   {
      // startX is the time under the pointer before zooming; the window is rebuilt so the same
      // time stays under screen.x. Example: right 800, x 600, zoomFactor 2, length 10000 gives
      // 9600; at zoomFactor 3 length becomes 10200.
      int startX = this.length - (int)((b.getRight() - screen.x) * zoomFactor);
      
      // A non-negative direction raises the level, which means more units per pixel and a wider
      // window.
      zoomLevel += direction >= 0 ? zoomStep : -zoomStep;
      
      if( zoomLevel > 1.0f )
      {
         zoomLevel = 1.0f;
      }
      else if( zoomLevel < 0 )
      {
         zoomLevel = 0.0f;
      }
      
      recalculateScale();
      
      this.length = startX + (int)((b.getRight() - screen.x) * zoomFactor);
      if( this.length > maxPosition ) this.length = maxPosition;
      // The start is derived from the capped end, so the window keeps its b.width times zoomFactor
      // span.
      position = this.length - (int)(b.width * zoomFactor);
   }
   
   public final void setZoomFromWidth( float newWidth )
   {
      // Inverts recalculateScale for a requested span: the span plus 5, divided by the last
      // visible width, is the wanted zoomFactor. Example: 3600 over 600 px gives about 6.008 and a
      // level near 0.12.
      newWidth += 5;
      
      // While lastWidth is still 0, frac is infinite and the level clamps to 1.
      float frac = newWidth / lastWidth;
      zoomLevel = (float)Math.pow( (frac - baseSlope) / (targetSlope - baseSlope), 1.0f/3.0f );
      
      if( zoomLevel > 1.0f )
      {
         zoomLevel = 1.0f;
      }
      else if( zoomLevel < 0 )
      {
         zoomLevel = 0.0f;
      }
      
      recalculateScale();
      // The end stays fixed and the start moves to give the new span.
      alignStart( lastWidth );
   }
   
   public final void setZoomLevel( float value )
   {
      zoomLevel = value;
      recalculateScale();
   }
   
   public final float getScale()
   {
      return zoomFactor;
   }
}
