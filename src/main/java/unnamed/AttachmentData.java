/*
 * Holds how AttachmentLayout places one child: a type code from the constants below, an offset
 * from the named edges, and insets used by the stretch types. Every constructor starts from a zero
 * offset, zero insets and type 1, then overrides the values it is given.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class AttachmentData
{

   // Attachment types
   public static final int 
      ALIGN_TOP_LEFT = 1,
      ALIGN_TOP_RIGHT = 2,
      ALIGN_BOTTOM_LEFT = 3,
      ALIGN_BOTTOM_RIGHT = 4,
      ALIGN_BOTTOM = 5,
      STRETCH = 6,
      ALIGN_LEFT = 7,
      ALIGN_RIGHT = 8,
      ALIGN_TOP = 9,
      STRETCH_H = 10,
      STRETCH_V = 11,
      STRETCH_H2 = 12,
      STRETCH_V2 = 13;

   /**
    * Distance inward from the aligned edges; the stretch types ignore it.
    */
   public Point offset;
   public Insets2 insets;
   public int type;
   public AttachmentData(int type, Point offset)
   {
      this.offset = new Point(0, 0);
      insets = new Insets2(0, 0, 0, 0);
      this.type = 1;
      this.type = type;
      // Stores the caller's Point object itself, so later changes to that object move the child.
      this.offset = offset;
   }

   public AttachmentData(int type)
   {
      this.offset = new Point(0, 0);
      insets = new Insets2(0, 0, 0, 0);
      this.type = 1;
      this.type = type;
   }

   /**
    * Type is always STRETCH (6); the offset stays at its zero default.
    */
   public AttachmentData(Insets2 insets)
   {
      this.offset = new Point(0, 0);
      this.insets = new Insets2(0, 0, 0, 0);
      this.type = 1;
      this.type = 6;
      this.insets = insets;
   }

   public AttachmentData(int type, int offsetX, int offsetY)
   {
      this.offset = new Point(0, 0);
      this.insets = new Insets2(0, 0, 0, 0);
      this.type = 1;
      // Writes into the new Point created above, not into an object the caller holds.
      this.offset.x = offsetX;
      this.offset.y = offsetY;
      this.type = type;
   }
   
   @Override
public final String toString()
   {
      return (new StringBuilder()).append("AttachmentData [offset=").append(offset).append(", insets=").append(insets).append(", type=").append(type).append("]").toString();
   }

}
