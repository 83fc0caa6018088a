/*
 * An integer rectangle given by left, top, width and height, with edge, center and containment
 * queries. Its constructors can copy another rectangle, normalize two corners or join two
 * rectangles.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class Bounds {
	public int left;
   public int top;
   public int width;
   public int height;

   
   public Bounds(){}

   public Bounds(Bounds r) {
      this.left = r.left;
      this.top = r.top;
      this.width = r.width;
      this.height = r.height;
   }

   /**
    * The corners may come in any order: (5,8) and (2,3) give left 2, top 3, width 3 and height 5.
    */
   public Bounds(Point p1, Point p2) {
      this.left = Math.min(p1.x, p2.x);
      this.top = Math.min(p1.y, p2.y);
      this.width = Math.abs(p1.x - p2.x);
      this.height = Math.abs(p1.y - p2.y);
   }

   public Bounds(int aX, int aY, int aWidth, int aHeight) {
      this.left = aX;
      this.top = aY;
      this.width = aWidth;
      this.height = aHeight;
   }


   /**
    * Builds the smallest rectangle covering both: (0,0,10,10) and (5,5,10,10) give (0,0,15,15).
    */
   public Bounds(Bounds r1, Bounds r2) {
      this.left = Math.min(r1.left, r2.left);
      this.top = Math.min(r1.top, r2.top);
      int right = Math.max(r1.left + r1.width, r2.left + r2.width);
      int bottom = Math.max(r1.top + r1.height, r2.top + r2.height);
      this.width = right - this.left;
      this.height = bottom - this.top;
   }

   /**
    * The right and bottom edges are excluded, so a rectangle with zero width or height contains no
    * point.
    */
   public final boolean contains(Point p) {
      return p.x >= this.left && p.x < this.left + this.width && p.y >= this.top && p.y < this.top + this.height;
   }

   public final boolean contains(int x, int y) {
      return x >= this.left && x < this.left + this.width && y >= this.top && y < this.top + this.height;
   }

   public final int getRight() {
      return this.left + this.width;
   }

   public final int getBottom() {
      return this.top + this.height;
   }

   public final int getCenterX() {
      return this.left + this.width / 2;
   }

   /**
    * Gives the top at which a child of the given height sits centered; integer division drops the
    * odd pixel, e.g. top 10, height 30 and a child of 12 give 19. getCenteredLeft does the same
    * horizontally.
    */
   public final int getCenteredTop(int height) {
      return this.top + (this.height - height) / 2;
   }

   public final Point getBottomRight() {
      return new Point(this.left + this.width, this.top + this.height);
   }

   public final Point getTopLeft() {
      return new Point(this.left, this.top);
   }

   public final int getCenteredLeft(int width) {
      return this.left + (this.width - width) / 2;
   }

   public final Point getCenter() {
      return new Point(this.left + this.width / 2, this.top + this.height / 2);
   }

   public final int getCenterY() {
      return this.top + this.height / 2;
   }

   /**
    * Returns a new rectangle shrunk by the inset edges; the receiver is left unchanged.
    */
   public final Bounds inset(Insets2 inset) {
      return new Bounds(this.left + inset.left, this.top + inset.top, this.width - inset.horizontal(), this.height - inset.vertical());
   }

   @Override
   public final String toString() {
      return "Bounds [x=" + this.left + ", y=" + this.top + ", width=" + this.width + ", height=" + this.height + "]";
   }

   public final Point getCenterPoint() {
      return new Point(this.left + this.width / 2, this.top + this.height / 2);
   }
}
