/*
 * Draws a wrapped container at a fixed size, anchored at this widget's top-left corner and clipped
 * to this widget's bounds.
 */
package unnamed;

/**
 * Container which forces its child to occupy only the required preferred
 * size, and nothing more.
 */
final class SizedChild extends Container2
{

   private Container2 child;
   private Size size;

   public SizedChild(Container2 content, Size size)
   {
      this.size = size;
      child = content;
   }
   
   @Override
   public final void draw(Canvas canvas)
   {
      // Saved so the caller's clip can be restored after drawing.
      Bounds clipRectangle = canvas.getClip();
    
      canvas.clip(this.bounds);
      
      if(this.child != null)
      {
         Bounds oldBounds = child.getBounds();                           
         // The child gets these bounds only while it is drawn, and its layout reruns on each draw;
         // afterwards its old bounds are put back and it is invalidated.
         child.applyBounds(new Bounds(bounds.left, bounds.top, size.width, size.height));
         child.layout(canvas);         
         child.draw(canvas);
         child.applyBounds(oldBounds);
         child.invalidate();
      }

      canvas.setClip(clipRectangle);
          
   }

}
