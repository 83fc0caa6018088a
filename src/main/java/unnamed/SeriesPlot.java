/*
 * Draws one data series as line runs plus round points over a TimeScale (horizontal) and a
 * ChartYAxis (vertical), and finds the plotted point nearest a mouse position. updateCache asks
 * the data source for the visible time window widened by a quarter of its span on each side and
 * keeps the result in visiblePoints; getCount, hitTest and draw all call it first. draw and
 * hitTest map entries to pixels with the same formula, and hitTest keeps its mapped copy in
 * cachedPoints. update() drops both buffers and refreshes the source, so the next call queries
 * again.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class SeriesPlot extends ChartElement
{
   private TimeScale timeScale;
   private ChartYAxis viewport;

   private ChartDataSource dataSource2;
   /**
    * Screen-space copy of visiblePoints built by hitTest, one entry per data entry in the same
    * order and with the same flags; updateCache sets it to null whenever it queries again.
    */
   private CommandBuffer cachedPoints;
   private CommandBuffer visiblePoints;
   /**
    * Both are -1 until the first query; together with visiblePoints they decide in updateCache
    * whether the widened window moved and a new query is needed.
    */
   private int cachedStart = -1;
   private int cachedEnd = -1;

   public SeriesPlot( ChartDataSource dataSource, TimeScale timeline, ChartYAxis viewport, GLColor color )
   {
      super( dataSource, timeline, viewport, color );
      
      this.timeScale = timeline;
      this.viewport = viewport;
      this.dataSource2 = dataSource;
   }

   @Override
   public final int getCount()
   {
      updateCache();
      
      // The starting value -1000000 is what comes back when no entries were fetched; otherwise the
      // result is the largest value (second slot of each pair).
      int mv = -1000000;
      CommandBuffer b = visiblePoints;
      // Setting cursor to -2 restarts the walk so advance() begins at the first entry; every loop
      // over a buffer does this first.
      b.cursor = -2;
      while( b.advance() )
      {
         mv = Math.max( mv, b.data[b.cursor + 1] );
      }
      
      return mv;
   }
   
   @Override
   public final void update()
   {
      // Dropping both buffers makes updateCache query again even if the window did not move, and
      // makes hitTest rebuild its screen coordinates.
      visiblePoints = null;
      cachedPoints = null;
      
      dataSource2.refresh();
   }
   
   /**
    * Returns the plotted point nearest to (x, y) within the threshold, or null.
    */
   @Override
   public final ElementBounds hitTest( int x, int y, int threshold )
   {
      updateCache();
      
      // The screen copy is rebuilt only after updateCache cleared it for a new query or update()
      // ran; until then the stored pixel positions are reused.
      if( cachedPoints == null )
      {
         updateCache();

         CommandBuffer pb = new CommandBuffer();
         Bounds b = listener.getContentBounds();
         
         int startTimePos = timeScale.getPosition();
         int endTimePos = timeScale.getLength();
         int timeRange = endTimePos - startTimePos;

         int graphPixelWidth = b.width;
         // The timeline's position is the window start and its length the window end. Example:
         // start 1000, end 1600, width 300 gives 0.5 px per unit, so an entry at 1200 lands 100 px
         // right of b.left.
         float screenPixelsPerTimePoint = (float)graphPixelWidth / (float)timeRange;
         
         int valueRange = Integer.valueOf(viewport.getLength()) - Integer.valueOf(viewport.getPosition());
         
         float screenPixelsPerValuePoint = (float)b.height / (float)valueRange;
         
         if( visiblePoints != null )
         {
            visiblePoints.cursor = -2;
            
            int vpPos = viewport.getPosition();
    
            while( visiblePoints.advance() )
            {
               int timePos = visiblePoints.getKey();
               int valuePos = visiblePoints.getValue();
    
               int screenX_OnGraph = (int)((timePos - startTimePos) * screenPixelsPerTimePoint);
               int screenY_OnGraph = (int)((valuePos - vpPos) * screenPixelsPerValuePoint);
    
               // Flags are copied across so cachedPoints mirrors visiblePoints entry for entry,
               // which the index arithmetic below relies on.
               if( visiblePoints.isFlagged() )
               {
                  // Screen y grows downward, so the value offset is measured up from the bottom
                  // edge: with b.top 10 and height 100, a value equal to the viewport position
                  // maps to y 110.
                  pb.appendFlagged( b.left + screenX_OnGraph, b.top + (b.height - screenY_OnGraph) );
               }
               else
               {
                  pb.appendKey( b.left + screenX_OnGraph, b.top + (b.height - screenY_OnGraph) );
               }
            }
            
            cachedPoints = pb;
         }
      }
      
      int prevX = -1;
      int prevY = -1;
      
      // cachedPoints stays null when the query returned nothing, so there is no hit in that case.
      if( cachedPoints == null ) return null;
      cachedPoints.cursor = -2;
      
      if( cachedPoints.advance() )
      {
         prevX = cachedPoints.getKey();
         prevY = cachedPoints.getValue();
      }
     
      // Index into visiblePoints.data of the current entry: the first pair (data[0], data[1]) was
      // consumed above, so the second entry starts at 2 and each later one is 2 further on.
      int visibleIndexCursor = 2;
      while( cachedPoints.advance() )
      {
         int currentX = cachedPoints.getKey();
         int currentY = cachedPoints.getValue();
         
         // A hit needs x between two consecutive screen points and y inside their vertical span
         // widened by threshold on both sides; the first such segment wins.
         if( x >= prevX && x <= currentX )
         {
            if( y <= Math.max( prevY, currentY ) + threshold && y >= Math.min( prevY, currentY ) - threshold )
            {
               // Picks the endpoint nearer in x, a tie going to the current one. Example: prevX
               // 100, currentX 110, x 104 picks the previous point.
               boolean firstOne = x - prevX < currentX - x;
               
               Point currentPt = new Point( firstOne ? prevX : currentX, firstOne ? prevY : currentY );
             
               // The result holds the chosen screen point, its data point (key with the top bit
               // cleared, value relative to the viewport position, the form draw compares with the
               // hover point) and the distance from (x, y) to the segment.
               return new ElementBounds(this,
                                        currentPt,
                                        new Point( visiblePoints.data[firstOne ? visibleIndexCursor - 2 : visibleIndexCursor] & 0x7fffffff,
                                                   visiblePoints.data[firstOne ? visibleIndexCursor - 1 : visibleIndexCursor + 1] - viewport.getPosition() ),
                                        GeometryUtils.distanceToLine(
                                                    new Point( prevX, prevY ),
                                                    new Point( currentX, currentY ),
                                                    new Point( x, y ) ) );
            }
         }

         prevX = currentX;
         prevY = currentY;
         
         visibleIndexCursor += 2;
      }
      
      // No segment contains the position, which includes the case of fewer than two points.
      return null;
   }

   private void updateCache()
   {
      int pos = timeScale.getPosition();
      int len = timeScale.getLength();
      
      // The query window is widened by a quarter of the visible span on each side. Example:
      // position 1000, length 1600 gives offset 150 and a query over 850..1750.
      int offset = (len - pos) / 4;
      
      int start = pos - offset;
      int end = len + offset;
      
      // Queries only when nothing is cached or the widened window changed; each new query also
      // discards the screen copy so it never pairs with other data.
      if( visiblePoints == null || cachedStart != start || cachedEnd != end )
      {
         cachedPoints = null;
         this.visiblePoints = dataSource2.query( start, end, listener.getContentBounds().width );
   
         cachedStart = start;
         cachedEnd = end;
      }
   }

   @Override
   public final void draw( Canvas c )
   {
      updateCache();
      
      c.setColor( color );
      
      Bounds b = listener.getContentBounds();
      
      int startTimePos = timeScale.getPosition();
      int endTimePos = timeScale.getLength();
      int timeRange = endTimePos - startTimePos;

      int graphPixelWidth = b.width;
      float screenPixelsPerTimePoint = (float)graphPixelWidth / (float)timeRange;
      
      int valueRange = viewport.getLength() - viewport.getPosition();
      float screenPixelsPerValuePoint = (float)b.height / (float)valueRange;
      
      // Returns before any GL state is opened when the source gave no buffer.
      if( visiblePoints == null ) return;
      
      // Draw lines
      {
         visiblePoints.cursor = -2;
         
         int vpPos = viewport.getPosition();
         
         c.beginState();
         c.setLineWidth( hidden ? lineWidth + 1 : lineWidth );
         c.setSmooth( false );
         c.beginVertices();
         
         while( visiblePoints.advance() )
         {
            int timePos = visiblePoints.getKey();
            int valuePos = visiblePoints.getValue();

            int screenX_OnGraph = (int)((timePos - startTimePos) * screenPixelsPerTimePoint);
            int screenY_OnGraph = (int)((valuePos - vpPos) * screenPixelsPerValuePoint);

            // An unflagged entry closes the current vertex run and opens a new one, so it starts a
            // fresh line; flagged entries continue the run from the previous point.
            if( !visiblePoints.isFlagged() )
            {
               c.endVertices();
               c.beginVertices();
            }
            
            c.vertex( b.left + screenX_OnGraph, b.top + (b.height - screenY_OnGraph) );
         }
         
         c.endVertices();
         c.setSmooth( true );
         c.setLineWidth( 1 );
         c.endState();
      }
      
      // Draw points
      {
         c.gl.glEnable( 2832 ); // GL_POINT_SMOOTH
         c.gl.glHint( 3153, 1 ); // GL_POINT_SMOOTH_HINT
         // Points are one unit larger than the lines, plus one more while hidden is set.
         c.setPointSize( lineWidth + 1 + ( hidden ? 1 : 0 ) );
         
         c.gl.glBegin( 0 ); // GL_POINTS
         
         Point selected2 = listener.getHoverPoint();
         Point selectedPointCoords = null;
         visiblePoints.cursor = -2;

         while( visiblePoints.advance() )
         {
            int timePos = visiblePoints.getKey();
            // The value is taken relative to the viewport position so it can be compared directly
            // with the hover point below.
            int valuePos = visiblePoints.getValue() - viewport.getPosition();

            int screenX_OnGraph = (int)((timePos - startTimePos) * screenPixelsPerTimePoint);
            int screenY_OnGraph = (int)(valuePos * screenPixelsPerValuePoint);
            
            c.setColor( color );
            c.vertex( b.left + screenX_OnGraph, b.top + (b.height - screenY_OnGraph) );
      
            // The hover point is matched in data units (time key, viewport-relative value), not
            // pixels; its screen position is kept for the highlight.
            if( selected2 != null && selected2.x == timePos && selected2.y == valuePos )
            {
               selectedPointCoords = new Point( b.left + screenX_OnGraph, b.top + (b.height - screenY_OnGraph) );
            }
         }
         
         c.gl.glEnd();
         c.gl.glDisable( 2832 ); // GL_POINT_SMOOTH
         c.setPointSize( 1 );

         // The highlight is a 6 px circle with a 2 px white circle inside; the -3 and -1 offsets
         // centre both on the point.
         if( hidden && selectedPointCoords != null )
         {
            c.drawCircle( selectedPointCoords.x - 3, selectedPointCoords.y - 3, 6 );
            c.setColor( GLColor.WHITE );
            c.drawCircle( selectedPointCoords.x - 1, selectedPointCoords.y - 1, 2 );
         }
      }
   }
}
