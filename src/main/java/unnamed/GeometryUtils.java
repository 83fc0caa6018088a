/*
 * Plane geometry helpers for integer screen points and EarthPoint coordinates. Angles are radians
 * measured from the positive x axis toward positive y. angleOf puts them in the range 0 to 2π, and
 * the other angle helpers expect that range. crossesNear keeps intermediate points in two static
 * scratch objects, so its calls must not overlap.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

public class GeometryUtils
{

   
   
   
   public static float angleBetween(Point start, Point end)
   {
      return angleOf(end.x - start.x, end.y - start.y);
   }
   
   /**
    * Longitude is used as x and latitude as y, as plain plane coordinates.
    */
   public static float angleBetween(EarthPoint start, EarthPoint end)
   {
      return angleOf(end.lon - start.lon, end.lat - start.lat);
   }
   
   /**
    * The axis cases come first, so the quadrant branches never divide by zero; (0, 0) matches the
    * first test and gives π/2. atan alone returns values between -π/2 and π/2, so π is added in
    * the left half and 2π for negative y on the right. Example: (-1, 1) gives π + atan(-1) = 3π/4.
    */
   private static float angleOf(int x, int y)
   {

      if(x == 0 && y >= 0) 
         return 1.5707964F;
      else
      if(x == 0 && y <= 0) 
         return 4.712389F;
      else
      if(x >= 0 && y == 0) //0-degree angle
         return (float)0.0;
      else
      if(x <= 0 && y == 0) //1st half of circle edge
         return (float)Math.PI;
      else
      if(x > 0 && y > 0) //first quarter
         return (float)Math.atan((float)y / (float)x);
      else
      if(x < 0 && y > 0) //second quarter
         return (float)Math.PI + (float)Math.atan((float)y / (float)x);
      else
      if(x < 0 && y < 0) //third quarter
         return (float)Math.PI + (float)Math.atan((float)y / (float)x);
      else
      if(x > 0 && y < 0) //fourth quarter
         return (float)(2 * Math.PI) + (float)Math.atan((float)y / (float)x);
      else
      {
    	  return (float)0.0;
      }
      
   }

   /**
    * Float version of the int method, with the same branches and results; NaN inputs fail every
    * test and give 0.
    */
   public static float angleOf(float x, float y)
   {
      if(x == 0 && y >= 0) 
         return 1.5707964F;
      else
      if(x == 0 && y <= 0) 
         return 4.712389F;
      else
      if(x >= 0 && y == 0) //0-degree angle
         return (float)0.0;
      else
      if(x <= 0 && y == 0) //1st half of circle edge
         return (float)Math.PI;
      else
      if(x > 0 && y > 0) //first quarter
         return (float)Math.atan(y / x);
      else
      if(x < 0 && y > 0) //second quarter
         return (float)Math.PI + (float)Math.atan(y / x);
      else
      if(x < 0 && y < 0) //third quarter
         return (float)Math.PI + (float)Math.atan(y / x);
      else
      if(x > 0 && y < 0) //fourth quarter
         return (float)(2 * Math.PI) + (float)Math.atan(y / x);
      else
    	  return (float)0.0;
}

   public static float angleFrom(Point start, Point end)
   {
     // Reverse of angleBetween: the direction pointing from end back to start.
     return angleOf(start.x - end.x, start.y - end.y);
   }

   public static float distance(Point a, Point b)
   {
      int xDiff = a.x - b.x;
      int yDiff = a.y - b.y;
      
      // The squares are computed in int, so large coordinate differences overflow before the
      // square root.
      return (float)Math.sqrt(xDiff*xDiff + yDiff*yDiff);
   }

   private static float distanceBetween(int x0, int y0, int x1, int y1)
   {
      int xDiff = x0 - x1;
      int yDiff = y0 - y1;

      return (float)Math.sqrt(xDiff*xDiff + yDiff*yDiff);
   }
   
   /**
    * Rotates end about origin by angle, in place: it converts to polar form, adds angle and
    * truncates back to int. Example: origin (0, 0), end (10, 0) and angle π/2 leave end at (0,
    * 10).
    */
   public static void rotateEnd(Point origin, Point end, float angle)
   {
      float angleAndOffset;
      float x = end.x - origin.x;
      float y = end.y - origin.y;      
      float baseAngle = angleOf(x, y);
         
      angleAndOffset = baseAngle + angle;
      float r = (float)Math.sqrt(x*x + y*y);
      end.x = origin.x + (int)(r * Math.cos(angleAndOffset));
      end.y = origin.y + (int)(r * Math.sin(angleAndOffset));      
   }
   
   public static Point offsetPoint(Point point, float r, float angle)
   {
      // The casts truncate toward zero, so small offsets can vanish; r 0.9 at angle 0 gives dx 0.
      int dx = (int)(r * Math.cos(angle));
      int dy = (int)(r * Math.sin(angle));
      
      return new Point(point.x + dx, point.y + dy);
   }

   public static EarthPoint offsetEarthPoint(EarthPoint point, float dist, float angle)
   {   
      float dx, dy;

      dy = (float)(dist * Math.sin(angle));
      dx = (float)(dist * Math.cos(angle));
      
      // dx goes to lon and dy to lat, matching angleBetween for EarthPoint.
      return new EarthPoint(point.lat + dy, point.lon + dx);
   }

   public static float oppositeAngle(float rads)
   {
      rads += (float)Math.PI;
      // Wraps only once; inputs from 0 to 2π stay in that range, and exactly π comes out as 2π.
      if(rads > (float)(2*Math.PI))
         rads -= (float)(2*Math.PI);
      return rads;
   }
   
   /**
    * Counterclockwise sweep from src to dst, between 0 and 2π; src 6.0 and dst 1.0 give 2π - 6 +
    * 1, about 1.283.
    */
   public static float angleDifference(float src, float dst)
   {
      if(src > dst)      
         return (float)(2 * Math.PI) - src + dst;
      
      return dst - src;
   }
   
   /**
    * Midpoint of the counterclockwise arc from p1 to p2. When p2 does not exceed p1, the arc
    * crosses zero; p1 6.0 and p2 0.5 give 6.0 + 0.392 = 6.392, wrapped to about 0.108. Equal
    * inputs return p1.
    */
   public static float angleMidpoint(float p1, float p2)
   {
      if(p2 > p1)     
      {
         float offset = p2 - p1;
         
         return p1 + (offset / 2.0f);
      }
      else
      {
         float offset = angleDifference(p1, p2);
         float midpoint = p1 + (offset / 2.0f);
         
         if(midpoint > (float)(2 * Math.PI))
            midpoint -= (float)(2 * Math.PI);

         return midpoint;
      }
   }
   
   public static float wrapAngle(float angle)
   {
      // Only values at or above 2π are reduced; negative angles come back unchanged.
      while(angle >= (float)(2*Math.PI))
         angle -= (float)(2*Math.PI);  
      
      return angle;
   }
   
   /**
    * Counts p as on the segment when its two distances to the ends differ from the segment length
    * by less than one unit, which absorbs integer rounding; an exact match with an end returns at
    * once.
    */
   private static boolean isOnSegment(int x0, int y0, int x1, int y1, Point p)
   {
      if((x0 == p.x && y0 == p.y) || (x1 == p.x && y1 == p.y))
         return true;

      float d0 = distanceBetween(p.x, p.y, x0, y0); 
      float d1 = distanceBetween(p.x, p.y, x1, y1);
      float segmentLen = distanceBetween(x0, y0, x1, y1);

      if(Math.abs(d0 + d1 - segmentLen) < 1)         
         return true;

      return false;
   }

   /**
    * Used by crossesNear: scratchA holds the side point and scratchB the line intersection.
    */
   private static Point scratchA;
   private static Point scratchB;
   
   /**
    * Tests whether p lies within 20 units of segment a-b. It builds a point 20 units from p,
    * perpendicular to the segment, and stores the crossing of that line with the segment's line in
    * scratchB. If that crossing lies on the segment, it checks p's distance to it; otherwise it
    * checks whether either end is within 20.
    */
   public static boolean crossesNear(Point a, Point b, Point p, float distThreshold)
   {      
      float perpAngle = angleFrom(a, b) + (float)(Math.PI / 2);

      scratchA.x = p.x;
      scratchA.y = p.y;
      
      // A point 20 units along +x, rotated about p by perpAngle, ends up on the perpendicular
      // through p.
      scratchA.x += 20;
      GeometryUtils.rotateEnd(p, scratchA, perpAngle);

      Point p0 = a;
      Point p1 = b;
      Point p2 = p;
      Point p3 = scratchA;

      Point pa = scratchB;
      
      int x1, x2, y1, y2, x3, y3, x4, y4;

      x1 = p0.x;
      y1 = p0.y;

      x2 = p1.x;
      y2 = p1.y;

      x3 = p2.x;
      y3 = p2.y;

      x4 = p3.x;
      y4 = p3.y;
            
        // A vertical line gives an infinite slope in float arithmetic; the branches below handle
        // this by taking x from the vertical line.
        float m1 = (float)(y2 - y1) / (float) (x2 - x1);
        float m2 = (float)(y4 - y3) / (float) (x4 - x3);
        float m1_m2 = m1-m2;
        
        pa.x = 0;
        pa.y = 0;

        float b1 = (float) (y1) - m1*x1;
        float b2 = (float) (y3) - m2*x3;

        // When both lines are vertical, or the slopes are equal, no crossing is computed and pa
        // stays at (0, 0).
        if (!( (x1 == x2) && (x3 == x4) ))
        {
          if (x1 == x2)
          {
            pa.x = x1;
            pa.y = (int)((m2) *(float) pa.x + b2);
            
            isOnSegment(x1, y1, x2, y2, pa); 
            isOnSegment(x3, y3, x4, y4, pa);
          }
          else
          if (x3 == x4)
          {
            pa.x = x3;
            pa.y = (int)((m1) * pa.x + b1);
            
            isOnSegment(x1, y1, x2, y2, pa); 
            isOnSegment(x3, y3, x4, y4, pa);
          }
          else {
            if(m1_m2 != 0)
            {
               float xCross = (b2 - b1) / m1_m2;
               pa.x = (int)xCross;
               pa.y = (int)(m1 * xCross + b1);
               
               isOnSegment(x1, y1, x2, y2, pa); 
               isOnSegment(x3, y3, x4, y4, pa);
            }
          }
        }

        // scratchB is pa, the crossing computed above.
        if(isOnSegment(p0.x, p0.y, p1.x, p1.y, scratchB))
        {
           if(distance(p2, scratchB) <= 20)
              return true;
        }
        else
        {
           if(distance(p0, p2) <= 20)
              return true;
           
           if(distance(p1, p2) <= 20)
              return true;
        }

        return false;
   }
   
   public static Point scaleTo(Point p, float scalar)
   {
      // t is the vector's length; the result keeps the direction at length scalar, truncated, so
      // (3, 4) with 10 gives (6, 8). A zero vector gives 0/0, and the NaN casts to (0, 0).
      float t = (float)Math.sqrt(p.x*p.x + p.y*p.y);
     
      return new Point((int)((float)p.x/t*scalar), (int)((float)p.y/t*scalar));
   }
   
   /**
    * Perpendicular distance from p0 to the infinite line through p1 and p2: the cross product
    * divided by the line length. Example: line (0,0)-(10,0) and p0 (3,4) give 40 / 10 = 4. Equal
    * p1 and p2 give 0/0, which casts to 0.
    */
   public static int distanceToLine(Point p1, Point p2, Point p0)
   {
      float dx, dy, k;
      
      dx = p2.x - p1.x;
      dy = p2.y - p1.y;
      k = (float)Math.sqrt(dx*dx + dy*dy);

      return (int)(Math.abs((p2.x - p1.x)*(p1.y - p0.y) - (p1.x - p0.x)*(p2.y - p1.y)) / k);              
   }
   
   public static float toDegrees(float rad)
   {
      // 57.295776 is 180/π as a float.
      return (rad * 57.295776F);
   }
   
   
    static {

    	new Point(0, 0);
    	// The scratch points must exist before the first crossesNear call.
    	scratchA = new Point(0, 0);
    	scratchB = new Point(0, 0);

    	new Point(0, 0);
    	new Point(0, 0);
    	new Point(0, 0);
    	new Point(0, 0);
    }
}
