/*
 * A menu widget in which each child stands for one item, described by its ItemKind layout data.
 * handleEvent tracks the hovered and selected items and keeps a dragging flag from event 20 to
 * event 22, then fires a change carrying the selection. draw outlines those items on top of the
 * normal menu drawing. Children of ItemKind type 4 are never hovered, selected or outlined.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.Iterator;

public final class ItemSelector extends MenuBuilder
{
   /**
    * Set only when event 20 hits an item; nothing here clears it.
    */
   public Object selected;
   private Object hovered;
   /**
    * True from a hit in event 20 until event 22; hover updates pause while it is set.
    */
   private boolean dragging;
   
   private static GLColor lightColor = new GLColor(0.7f, 0.7f, 0.7f);
   private static GLColor darkColor = new GLColor(0.3f, 0.3f, 0.3f);

   @Override
   public final void draw(Canvas canvas)
   {
      // The menu content is drawn first so the outlines sit on top of it.
      super.draw(canvas);
      
      Iterator<Widget> iterator = children.iterator();
      
      do
      {
         if(!iterator.hasNext())
            break;
         Widget child = iterator.next();
         
         // Every child's layout data must be an ItemKind, or the cast fails.
         ItemKind kind = (ItemKind)child.getLayoutData();
   
         if(kind.item == selected || kind.item == hovered)
         {
            // type 4 entries are not selectable
            if(kind.type == 4)
               continue;
   
           // A copy of the child bounds, grown by 2 on each side so the outline surrounds the
           // child.
           Bounds bounds = new Bounds(child.getBounds());
   
            final int padding = 2;
            bounds.left -= padding;
            bounds.top -= padding;
            bounds.width += padding * 2;
            bounds.height += padding * 2;            
   
                     
            // A selected item gets a dark outline 2 wide, a hovered one a light outline 1 wide; an
            // item that is both uses the selected style. The line width is set back to 1 for later
            // drawing.
            canvas.setLineWidth(kind.item == selected ? 2 : 1);
            canvas.setColor(kind.item == selected ? darkColor : lightColor);
            canvas.drawRect(bounds);
            canvas.setLineWidth(1);
         }
      }
      while(true);
   }

   /**
    * Returns the item of the first child, in child order, that contains point and is not type 4. A
    * child with null bounds passes the containment test, so it matches any point.
    */
   private Object itemAt(Point point)
   {
      Iterator<Widget> iterator = children.iterator();
      do
      {
         if(!iterator.hasNext())
            break;
         Widget child = iterator.next();
         
         Bounds childBounds = child.getBounds();
      
         if(childBounds != null && !childBounds.contains(point))
            continue;
         
         ItemKind kind = (ItemKind)child.getLayoutData();
   
         if(kind.type == 4)
            continue;
   
         return kind.item;
      }
      while(true);
      
      return null;
   }
   
   private void updateHover(MouseClickEvent clickEvent)
   {
      hovered = itemAt(clickEvent.position());
      // Reports 1 while an item is under the position and 0 otherwise.
      notifyState(hovered != null ? 1 : 0);
   }

   @Override
protected final boolean handleEvent(BaseEvent event)
   {
      switch(event.eventType)
      {
         case 20: 
            MouseClickEvent clickEvent = (MouseClickEvent)event;

            // A hit selects the item at once and starts dragging; a miss only requests a redraw.
            Object b = itemAt(clickEvent.position());
            if(b != null)
            {
               selected = b;
               dragging = true;
               attachWidget();
            }

            requestRedraw();
            break;
   
         case 21: 
            if(!dragging)
            {
               clickEvent = (MouseClickEvent)event;
               updateHover(clickEvent);
               
               requestRedraw();
            }
            break;
   
         case 22: 
            // Ignored unless dragging began on an item, so event 22 on its own fires nothing.
            if(dragging)
            {
               detachWidget();
               dragging = false;
                              
               // Fires with the item chosen in event 20, then refreshes the hover for the current
               // position.
               fireChange(new ActionEvent2(selected));
               clickEvent = (MouseClickEvent)event;
               updateHover(clickEvent);
               requestRedraw();
            }
            break;
   
         case 28: 
            notifyState(0);
            break;
   
         default:
            break;
      }

      // Always false, whichever event arrived.
      return false;
   }


}
