/*
 * A horizontal strip of TabItems placed left to right at a fixed height, drawn and hit-tested
 * before the container's own children. measure and layout both measure each item; layout also
 * gives the first and last items their own end positions and assigns bounds. A selected tab is
 * shown by disabling it, and select re-enables every other item. setDensity switches between
 * preset heights, spacing and item styles and pushes them to the items already added.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TabBar extends Container2 {
   protected List<TabItem> items = new ArrayList<>();
   private Size preferredSize = null;
   protected int itemHeight = 30;
   private int spacing = 0;
   private int itemPadding = 0;
   protected int itemStyle = 3;

   
   @Override
   public final void draw(Canvas canvas) {
      if(this.needsRedraw) {
         this.layout(canvas);
      }

      Iterator<TabItem> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         TabItem item = iterator.next();
         item.draw(canvas);
      }

      super.draw(canvas);
   }

   @Override
   public final Widget findTargetAt(Point p) {
      // Items are tested in list order before falling back to the container; an item with no
      // bounds yet is skipped.
      Iterator<TabItem> iterator = this.items.iterator();

      TabItem item;
      do {
         if(!iterator.hasNext()) {
            return super.findTargetAt(p);
         }

         item = iterator.next();
      } while(item.getBounds() == null || !item.getBounds().contains(p));

      return item;
   }

   @Override
   public final Size measure(Size constraint, Canvas canvas) {
      this.preferredSize = new Size();

      Size size;
      // The width adds spacing after every item, the last one included: three items of 50 with
      // spacing 5 give 165. The height is always itemHeight, whatever the items report.
      for(Iterator<TabItem> iterator = this.items.iterator(); iterator.hasNext(); this.preferredSize.width += size.width + this.spacing) {
         TabItem item = iterator.next();
         size = item.measure(null, canvas);
      }

      this.preferredSize.height = this.itemHeight;
      return this.preferredSize;
   }

   @Override
   public final void layout(Canvas canvas) {
      // Nothing is placed while the bar is hidden.
      if(this.visible) {
         int x = 0;
         Iterator<TabItem> iterator = this.items.iterator();

         while(iterator.hasNext()) {
            TabItem item = iterator.next();
            int index = this.items.indexOf(item);
            // first and last tabs get their own end pieces
            if(index == 0) {
               // A single item has index 0 and so gets position 1.
               item.setTabPosition(1);
            } else if(index == this.items.size() - 1) {
               item.setTabPosition(2);
            } else {
               item.setTabPosition(0);
            }
            Size size = item.measure(null, canvas);
            item.setBounds(this.bounds.left + x, this.bounds.top, size.width, this.itemHeight);
            item.layout(canvas);
            // The next x uses the item's size after its own layout, not the measured width.
            x += item.getSize().width + this.spacing;
            item.setOwner(this);
         }
         super.layout(canvas);
      }
   }

   /**
    * The given item ends up the only disabled one; it need not be in the list.
    */
   public final void select(TabItem item) {
      Iterator<TabItem> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         TabItem i = iterator.next();
         i.setDisabled(false);
      }

      item.setDisabled(true);
   }

   public final void clearSelection() {
      Iterator<TabItem> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         TabItem item = iterator.next();
         item.setDisabled(false);
      }

   }

   public final TabItem addItem(String label) {
      return this.createItem(label, false, null, 0);
   }

   public final TabItem addItem(String label, boolean isSelected, ActionListener2 listener) {
      return this.createItem(label, false, listener, 0);
   }

   /**
    * The bar's TabItemListener is added before the caller's listener.
    */
   private TabItem createItem(String label, boolean isSelected, ActionListener2 listener, int paddingLeft) {
      TabItem item = new TabItem(this, label);
      item.setDisabled(isSelected);
      item.addChangeListener(new TabItemListener(this, item));
      if(listener != null) {
         item.addChangeListener(listener);
      }

      this.items.add(item);
      return item;
   }

   public final void setDensity(int val) {
      switch(val) {
      case 2:
         this.itemHeight = 18;
         this.spacing = 3;
         break;
      case 3:
         this.itemHeight = 24;
         this.spacing = 5;
         this.itemStyle = 2;
         this.itemPadding = 10;
         break;
      // The default case resets only height and spacing; itemStyle and itemPadding keep whatever
      // an earlier density 3 set.
      default:
         this.itemHeight = 30;
         this.spacing = 0;
      }

      // Only items already added are updated; items added later keep their own defaults.
      Iterator<TabItem> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         TabItem item = iterator.next();
         item.density = val;
         item.applyDensity();
         item.setTabStyle(this.itemStyle);
         item.setPadding(this.itemPadding);
      }

   }
}
