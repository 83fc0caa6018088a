/*
 * Combines a combo box with type-ahead: typed characters are matched against item labels by
 * case-insensitive prefix, and the first match becomes the selection. A popup list shows the
 * choice and can move it. measure works out the text size and the popup's width and height, which
 * openPopup later uses to place a panel holding a scroller and a ListBox. The popup counts as open
 * exactly while menu is non-null; closePopup and AutoCompleteListener.onActivate both clear it.
 * handleEvent drives everything from keys, presses and the wheel, and clears typedText whenever
 * the selection changes other than by typing.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AutoCompleteField extends ComboBox {

   /**
    * Padding per side of the popup width; every constructor sets it to 2.
    */
   private int padding2;
   /**
    * Prefix the user has typed so far, kept in the matched item's own letter case; empty means no
    * prefix.
    */
   protected String typedText;
   /**
    * popup2, listGroup and menu are created together in openPopup and cleared together, so all
    * three are null whenever the popup is closed.
    */
   protected BoxPanel popup2;
   /**
    * popupWidth and popupHeight2 are set by measure and read by openPopup, so measure must have
    * run before the popup opens.
    */
   private int popupWidth;
   private int popupHeight2;
   protected Scroller listGroup;
   protected ListBox menu;
   /**
    * The focused artwork also supplies the text insets in measure and draw, whichever image is
    * actually drawn.
    */
   private String focusedArtwork;
   private String normalArtwork;
   

   /**
    * Every constructor passes its arguments to ComboBox and then sets the same defaults.
    */
   public AutoCompleteField() {
      super();
      this.padding2 = 2;
      this.typedText = "";
      this.focusedArtwork = "artwork/ubnt_text_focused.png";
      this.normalArtwork = "artwork/ubnt_text_normal.png";
   }

   
   public AutoCompleteField(String[] items) {
      super(items);
      this.padding2 = 2;
      this.typedText = "";
      this.focusedArtwork = "artwork/ubnt_text_focused.png";
      this.normalArtwork = "artwork/ubnt_text_normal.png";
   }

   
   public AutoCompleteField(List<ListEntry> items) {
      super(items);
      this.padding2 = 2;
      this.typedText = "";
      this.focusedArtwork = "artwork/ubnt_text_focused.png";
      this.normalArtwork = "artwork/ubnt_text_normal.png";
   }

   
   public AutoCompleteField(Collection labels, Collection values) {
      super(labels, values);
      this.padding2 = 2;
      this.typedText = "";
      this.focusedArtwork = "artwork/ubnt_text_focused.png";
      this.normalArtwork = "artwork/ubnt_text_normal.png";
   }

   
   public AutoCompleteField(String[] labels, Object[] values) {
      super(labels, values);
      this.padding2 = 2;
      this.typedText = "";
      this.focusedArtwork = "artwork/ubnt_text_focused.png";
      this.normalArtwork = "artwork/ubnt_text_normal.png";
   }

   /**
    * The size is the displayed label measured in fontSize, or the sample "ABCDEF" when nothing is
    * selected, grown by the artwork insets. The popup width is the longest label width +
    * 2·padding2 + 24, e.g. 100 + 4 + 24 = 128. The popup height is 15, plus each row's text
    * height, plus 3 between rows, capped by popupHeight: 4 rows of 12 give 15 + 48 + 9 = 72.
    */
   @Override
   public final Size measure(Size constraint, Canvas canvas) {
      canvas.setFont(this.fontSize);
      Image2 textImg = ArtworkRegistry.getImage(this.focusedArtwork);
      Size textSize = canvas.measureText(selected2 != null?selected2.label:"ABCDEF");
      this.popupWidth = canvas.textWidth(this.getLongestLabel()) + (this.padding2 << 1) + 34 - 10;
      this.popupHeight2 = Math.min(this.popupHeight, 5*3 + items.size() * textSize.height + (items.size() - 1) * 3);
      return textSize.withPadding(textImg.insets);
   }

   /**
    * Dropping all three popup references makes isPopupOpen return false; the overlay is then set
    * to null.
    */
   @Override
   public final void closePopup() {
      this.popup2 = null;
      this.listGroup = null;
      this.menu = null;
      this.addOverlayWidget((Widget)null);
   }

   @Override
   public final boolean isPopupOpen() {
      return this.menu != null;
   }

   /**
    * Does nothing while the popup is open, so repeated keys or presses build only one popup.
    */
   @Override
   public final void openPopup() {
      if(this.menu == null) {
         this.popup2 = new BoxPanel(Widget.debugEnabled?"artwork/ubntnew_light_grey_rounded_box_9.png":"artwork/white_rounded_box_9.png");
         this.popup2.setLabelled(true);
         this.popup2.setLayout(new AttachmentLayout());
         // Example: a field from top 100 to bottom 120 with a popup height of 72 and an absolute
         // height of 180 gives y = 122, which runs to 194, past 180, so the popup moves to 100 −
         // 72 − 2 = 26.
         int y = this.bounds.getBottom() + 2;
         // open above the field when the list would run past the bottom
         if(y + this.popupHeight2 > getAbsoluteHeight()) {
            y = this.bounds.top - this.popupHeight2 - 2;
         }

         this.popup2.setBounds(this.bounds.left, y, this.popupWidth, this.popupHeight2);
         this.listGroup = new Scroller();
         this.listGroup.applyEnabled(true);
         this.popup2.addWithValue(this.listGroup, new AttachmentData(new Insets2(0)));
         // The listener ties list picks back to this field; the list starts on the current
         // selection's index, which is -1 when selected2 is not in items.
         this.menu = new ListBox(this.getItemLabels(), new AutoCompleteListener(this));
         this.menu.setRowSpacing(this.fontSize);
         this.menu.setSelectedIndex(items.indexOf(selected2));
         this.listGroup.setOpacity(0.5F);
         this.listGroup.setTrackColor(this.menu.getTextColor());
         this.listGroup.add(this.menu);
         this.popup2.invalidate();
         this.addOverlayWidget(this.popup2);
         this.requestRedraw();
      }
   }

   /**
    * Left empty; all geometry is fixed by measure and openPopup.
    */
   @Override
   public final void layout(Canvas canvas) {

   }

   @Override
   public final void draw(Canvas canvas) {
      Image2 textImg = ArtworkRegistry.getImage(this.focusedArtwork);
      // The color set here tints the field artwork: light gray when disabled, white otherwise.
      if(this.disabled) {
         canvas.setColor(GLColor.LIGHT_GRAY);
      } else {
         canvas.setColor(GLColor.WHITE);
      }
      
      
      canvas.drawImage(this.isFocused()?this.focusedArtwork:this.normalArtwork, this.bounds);
      if(selected2 != null) {
         canvas.setFont(this.fontSize);
         canvas.setColor(this.textColor2);
         int x = this.bounds.left + textImg.insets.left;
         int y = this.bounds.top + textImg.insets.top;
         canvas.drawText(selected2.label, x, y);
         // The typed prefix is drawn a second time, one pixel right of the label start, over its
         // first letters.
         if(this.typedText.length() != 0) {
            canvas.drawText(this.typedText, x + 1, y);
         }

      }
   }

   /**
    * Returns the first item label whose upper-cased text starts with the upper-cased key, or null
    * when none does; an empty key returns the first item's label. Example: with items "Apple" and
    * "Apricot", the key "ap" gives "Apple".
    */
   private String findMatch(String key) {
      key = key.toUpperCase();
      if(key.length() == 0) {
         return (items.get(0).label);
      } else {
         Iterator<ComboItem> iterator = items.iterator();

         ComboItem opt;
         do {
            if(!iterator.hasNext()) {
               return (null);
            }

            opt = iterator.next();
         } while(!opt.label.toUpperCase().startsWith(key));

         return (opt.label);
      }
   }

   /**
    * Accepts ASCII letters, digits, space and the symbols at codes 33–47 and 58–63; the typing
    * branch of handleEvent ignores every other character.
    */
   @Override
   public final boolean isTextChar(char ch) {
      return ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90 || ch >= 48 && ch <= 57 || ch >= 33 && ch <= 47 || ch == 32 || ch >= 58 && ch <= 63;
   }

   /**
    * Returns true for every event, including the types it does not handle.
    */
   @Override
   public final boolean handleEvent(BaseEvent event) {
      switch(event.eventType) {
      case 27:
         this.notifyState(1);
         return true;
      case 28:
         this.notifyState(0);
         return true;
      // A press opens the popup and takes the widget, unless the disabled flag blocks it.
      case 20:
         if(this.disabled) {
            return true;
         }

         this.pressed = true;
         this.select();
         this.attachWidget();
         this.openPopup();
         this.invalidate();
         this.relayout();
         break;
      case 22:
         if(this.pressed) {
            this.detachWidget();
            this.pressed = false;
         }
         break;
      case 25:
         // A negative wheelDelta steps to the previous item and a positive one to the next,
         // stopping at either end; with nothing selected, the first item is taken. The typed
         // prefix is cleared because the choice no longer came from typing.
         MouseWheelEvent2 mk = (MouseWheelEvent2)event;
         if(!this.isFocused()) {
            this.select();
         }

         log("rotation " + mk.wheelDelta);
         int index;
         if(selected2 == null) {
            selected2 = items.get(0);
         } else {
            index = items.indexOf(selected2);
            if(mk.wheelDelta < 0 && index != 0) {
               selected2 = items.get(index - 1);
            } else if(mk.wheelDelta > 0 && index != items.size() - 1) {
               selected2 = items.get(index + 1);
            }
         }

         this.typedText = "";
         this.fireChange(new ActionEvent2(this));
         this.parent.invalidate();
         this.relayout();
         break;
      case 10:
         KeyboardEvent hn = (KeyboardEvent)event;
         String match;
         // A listener that returns true consumes the key and skips all the handling below.
         if(this.listener == null || !this.listener.onEvent(this, hn)) {
            // Any key other than 10, 27, 16 and 9 opens the popup first, so menu exists when the
            // branches below call selectItem or moveSelection.
            if(!this.isPopupOpen() && hn.keyCode != 10 && hn.keyCode != 27 && hn.keyCode != 16 && hn.keyCode != 9) {
               log("SHOWING...");
               this.openPopup();
            }

            // Key 8 removes the last typed character without changing the selection.
            if(hn.keyCode == 8) {
               if(this.typedText.length() != 0) {
                  this.typedText = this.typedText.substring(0, this.typedText.length() - 1);
               }
            } else if(hn.keyCode != 38 && hn.keyCode != 40) {
               // Key 27 toggles the popup; key 10 closes it and clears the prefix, or opens it
               // when it is closed.
               if(hn.keyCode == 27) {
                  if(this.isPopupOpen()) {
                     this.closePopup();
                  } else {
                     this.openPopup();
                  }
               } else if(hn.keyCode == 10) {
                  if(this.isPopupOpen()) {
                     this.typedText = "";
                     this.closePopup();
                  } else {
                     this.openPopup();
                  }
               } else if(this.isTextChar(hn.keyChar)) {
                  // The new prefix sticks only when some label matches; typedText then takes that
                  // label's own letters, e.g. typing "a" against "Apple" stores "A".
                  match = this.typedText + hn.keyChar;
                  String found = this.findMatch(match);
                  if(found != null) {
                     this.typedText = found.substring(0, match.length());
                     this.selectByLabel(found);
                     this.menu.selectItem(found);
                     this.fireChange(new ActionEvent2(this));
                  }
               }
            } else {
               // Key 38 moves the list selection one way and key 40 the other.
               this.menu.moveSelection(hn.keyCode == 38);
            }

            this.parent.invalidate();
            this.relayout();
         }
      }

      return true;
   }

}
