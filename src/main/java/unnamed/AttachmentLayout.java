/*
 * Places each visible child inside its container according to that child's AttachmentData.
 * layoutChildren takes the container bounds and shrinks them by the texture insets when a texture
 * is set. For every child it then measures the natural size, derives a Bounds from the attachment
 * type, applies it and lets the child lay out its own content. measure provides no size of its
 * own.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.List;

public final class AttachmentLayout extends BaseLayout {

   @Override
public Size measure(Size reqSize, Canvas canvas) {
      // Returns null, so no preferred size comes from this layout.
      return null;
   }


   @Override
public void layoutChildren(Canvas canvas, List<Widget> attachments)
   {
      // Children are placed inside these bounds; the offsets and insets below count from their
      // edges.
      Bounds bounds = container.getBounds();
      Insets2 texture = container.getTexture();
      if(texture != null)
         bounds = bounds.inset(texture);
                  

      // Iterates the list passed in, not the container's own child list.
      for (Widget widget : attachments) {         
         Widget kid = widget;         

         if(!kid.isVisible())
            continue;
                  
         // Layout data must be AttachmentData or the cast fails; children with no data are skipped
         // and keep their previous bounds.
         AttachmentData attData = (AttachmentData)kid.getLayoutData();
         if(attData == null)
            continue;
         
         // Natural size, measured with no size request; every non-stretch type uses it unchanged.
         Size reqSize = kid.measure(null, canvas);
         Bounds reqBounds = null;
         Point offset = attData.offset;
         
         switch(attData.type)
         {
            case AttachmentData.ALIGN_TOP_LEFT:
               reqBounds = new Bounds(bounds.left + offset.x, bounds.top + offset.y, reqSize.width, reqSize.height);
               break;
               
            case AttachmentData.ALIGN_TOP_RIGHT:
               // Right-aligned: left is getRight() minus offset.x minus width; getRight() 100,
               // offset.x 10 and width 30 give 60.
               reqBounds = new Bounds(bounds.getRight() - offset.x - reqSize.width, bounds.top + offset.y, reqSize.width, reqSize.height);
               break;            

            case AttachmentData.ALIGN_BOTTOM_LEFT:
               reqBounds = new Bounds(bounds.left + offset.x, bounds.getBottom() - offset.y - reqSize.height, reqSize.width, reqSize.height);
               break;               
    
            case AttachmentData.ALIGN_BOTTOM_RIGHT:
               reqBounds = new Bounds(bounds.getRight() - offset.x - reqSize.width, bounds.getBottom() - offset.y - reqSize.height, reqSize.width, reqSize.height);
               break;               
               
            case AttachmentData.ALIGN_BOTTOM:
               // Centred horizontally, so offset.x is ignored; only offset.y lifts the child from
               // the bottom.
               reqBounds = new Bounds(bounds.getCenteredLeft(reqSize.width), bounds.getBottom() - offset.y - reqSize.height, reqSize.width, reqSize.height);
               break;                              
    
            case AttachmentData.STRETCH:
               // Fills the bounds less all four insets, ignoring offset and measured size.
               // Example: width 200 with left inset 10 and right inset 20 gives left+10 and width
               // 170.
               reqBounds = new Bounds(bounds.left + attData.insets.left, bounds.top + attData.insets.top, bounds.width - (attData.insets.left + attData.insets.right), bounds.height - (attData.insets.top + attData.insets.bottom));
               break;               
    
            case AttachmentData.ALIGN_LEFT:
               reqBounds = new Bounds(bounds.left + offset.x, bounds.getCenteredTop(reqSize.height), reqSize.width, reqSize.height);
               break;               
            
            case AttachmentData.ALIGN_RIGHT:
               reqBounds = new Bounds(bounds.getRight() - offset.x - reqSize.width, bounds.getCenteredTop(reqSize.height), reqSize.width, reqSize.height);
               break; 

            case AttachmentData.ALIGN_TOP:
               reqBounds = new Bounds(bounds.getCenteredLeft(reqSize.width), bounds.top + offset.y, reqSize.width, reqSize.height);
               break;               

            case AttachmentData.STRETCH_H:
               // Full width less the horizontal insets, at the top edge, with natural height;
               // insets.top is not used.
               reqBounds = new Bounds(bounds.left + attData.insets.left, bounds.top, bounds.width - attData.insets.horizontal(), reqSize.height);
               break;               

            case AttachmentData.STRETCH_V:
               // Pinned to the right edge at natural width, spanning the height less the vertical
               // insets.
               reqBounds = new Bounds(bounds.getRight() - reqSize.width, bounds.top + attData.insets.top, reqSize.width, (bounds.height - attData.insets.vertical()));
               break;

            case AttachmentData.STRETCH_H2:
               // Same as STRETCH_H but pinned to the bottom edge.
               reqBounds = new Bounds(bounds.left + attData.insets.left, bounds.getBottom() - reqSize.height, bounds.width - attData.insets.horizontal(), reqSize.height);
               break;               

            case AttachmentData.STRETCH_V2:
               // Same as STRETCH_V but pinned to the left edge.
               reqBounds = new Bounds(bounds.left, bounds.top + attData.insets.top, reqSize.width, (bounds.height - attData.insets.vertical()));
               break;
               
            default:
               // Any type code not listed stops the whole layout pass with an exception.
               throw new RuntimeException("invalid attachment: " + attData);               
         }
         
         // Bounds are applied before layout so the child arranges its content at its final size.
         kid.applyBounds(reqBounds);
         kid.layout(canvas);         
      }
   }
}
